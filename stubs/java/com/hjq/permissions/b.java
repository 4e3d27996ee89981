package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in of the XXPermissions library's (obfuscated) result callback, which no registry serves.
 */
public interface b {
    /**
     * Some were granted.
     *
     * @param all all that were asked for
     */
    void a(List<String> permissions, boolean all);

    /**
     * Some were denied.
     *
     * @param never the system will not ask the user again for one of them
     */
    void b(List<String> permissions, boolean never);
}
