// Stand-in for the Umeng social share SDK (com.umeng.socialize), which is not served. No social network is reached.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
