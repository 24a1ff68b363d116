/* Stand-in for the umeng social SDK (not served by any registry): a failed sign-in (the stand-in raises none). */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
