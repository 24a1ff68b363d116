/* Stand-in for the iflytek speech SDK (not served by any registry): engine start-up callback (the app passes none). */
package com.iflytek.cloud;

public interface InitListener {
}
