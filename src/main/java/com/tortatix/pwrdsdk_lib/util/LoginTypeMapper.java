package com.tortatix.pwrdsdk_lib.util;

/**
 * Login types and their names: 0 "ge" (guest), 1 "fb", 2 "google", 5 "gp" (Google Play).
 */
public class LoginTypeMapper {
    private static final int[] IDS = {0, 1, 2, 5};
    private static final String[] NAMES = {"ge", "fb", "google", "gp"};

    /**
     * -1 for a name that is none of these.
     */
    public static int mapToId(String name) {
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equals(name)) {
                return IDS[i];
            }
        }
        return -1;
    }

    /**
     * "" for a type that is none of these.
     */
    public static String toLoginTypeName(int loginType) {
        for (int i = 0; i < IDS.length; i++) {
            if (IDS[i] == loginType) {
                return NAMES[i];
            }
        }
        return "";
    }
}
