package com.quavafen.link;

/**
 * Permission name constants. The strings must match the manifest declarations exactly.
 */
public final class Manifest {
  public static final class permission {
    public static final String DAEMON_INTERNAL_BROADCAST_PERMISSIONS = "DAEMON_INTERNAL_BROADCAST_PERMISSIONS";

    public static final String KW_SDK_BROADCAST = "com.quavafen.answer.permission.KW_SDK_BROADCAST";

    /**
     * This field is named after the flavor. Its value embeds the application id
     * com.quavafen.answer.
     */
    public static final String answer = "getui.permission.GetuiService.com.quavafen.answer";
  }
}
