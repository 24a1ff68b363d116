/* Stand-in for the umeng social SDK (not served by any registry): what a finished share reports, i.e. the service
 * descriptor and the content the app handed in. */
package com.umeng.socialize.bean;

import com.umeng.socialize.media.BaseShareContent;

public class SocializeEntity {
	public final String descriptor;
	public final BaseShareContent content;

	public SocializeEntity(String descriptor, BaseShareContent content) {
		this.descriptor = descriptor;
		this.content = content;
	}
}
