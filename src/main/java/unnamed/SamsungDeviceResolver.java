/*
 * Turns Samsung device strings into a DeviceProfile. lookupHook pulls a model key out of the model
 * or platform value. createHook then matches that key against known model codes by substring,
 * returning a named profile, or one that repeats the key with a null third value when nothing
 * matches.
 */
package unnamed;

final class SamsungDeviceResolver extends HookResolver {
    SamsungDeviceResolver(String name, String value) {
        super(name,value);
    }

    /**
     * The model string wins over the platform. "SAMSUNG GT-S5230" becomes "GT-S5230". From the
     * platform, the text between the separator and the next '/' is taken; a platform without a later
     * '/' makes substring throw. Both null gives null.
     */
    public final String lookupHook(String platform, String model) {
        if (model != null) {
            return model.startsWith("SAMSUNG ")

                    ? model.substring("SAMSUNG ".length()) : model;
        } else if (platform != null) {
            int i = DeviceDetector.indexOfSeparator(platform);

            return platform.substring(i + 1, platform.indexOf('/', i + 1));
        } else {
            return null;
        }
    }

    /**
     * Checks use indexOf, so any key containing a code matches: "GT-S5230W" still maps to "Ely".
     * The first matching test wins, so the order of tests decides keys that contain more than one
     * code.
     */
    public final DeviceProfile createHook(String key) {

        if (key.indexOf("B2710") != -1) {
            return new DeviceProfile(key, "Makalu",
                    "makalu");
        } else if (key.indexOf("B3210") != -1) {
            return new DeviceProfile(key, "Rodeo",
                    "rodeo");
        } else if (key.indexOf("B3310") != -1) {
            return new DeviceProfile(key, "Nox",
                    "nox");
        } else if (key.indexOf("B3410") != -1) {
            return new DeviceProfile(key,
                    "Delphi", "delphi");
        } else if (key.indexOf("B5310") != -1) {
            return new DeviceProfile(key,
                    "Brooklyn", "brooklyn");
        } else if (key.indexOf("B5722") != -1) {
            return new DeviceProfile(key,
                    "Rushmore", "rushmore");
        } else if (key.indexOf("B7722") != -1) {
            return new DeviceProfile(key,
                    "Sorrento", "sorrento");
        } else if (key.indexOf("C3200") != -1) {
            return new DeviceProfile(key,
                    "Madras", "madras");
        } else if (key.indexOf("C3222") != -1) {
            return new DeviceProfile(key,
                    "Punch", "punch");
        } else if (key.indexOf("C3500") != -1) {
            return new DeviceProfile(key,
                    "Velvet", "velvet");
        } else if (key.indexOf("C3510") != -1) {
            return new DeviceProfile(key,
                    "Genoa", "genoa");
        } else if (key.indexOf("C3530") != -1) {
            return new DeviceProfile(key,
                    "Cardinal", "cardinal");
        } else if (key.indexOf("C5180") != -1) {
            return new DeviceProfile(key,
                    "Sonnet", "sonnet");
        } else if (key.indexOf("E2652") != -1) {
            return new DeviceProfile(key,
                    "Tethys", "tethys");
        } else if (key.indexOf("E3210") == -1 && key.indexOf("C5010") == -1) {
            if (key.indexOf("M369") != -1) {
                return new DeviceProfile(key,
                        "Pinger2", "pinger2");
            } else if (key.indexOf("M3710") != -1) {
                return new DeviceProfile(key,
                        "Lindy", "lindy");
            } else if (key.indexOf("M5650") != -1) {
                return new DeviceProfile(key,
                        "Lindy", "lindy");
            } else if (key.indexOf("S3320") != -1) {
                return new DeviceProfile(key, "Bora",
                        "bora");
            } else if (key.indexOf("S3350") == -1 && key.indexOf("S3353") == -1) {
                if (key.indexOf("S3360") != -1) {
                    return new DeviceProfile(key,
                            "Wiston", "wiston");
                } else if (key.indexOf("S3370") != -1) {
                    return new DeviceProfile(key,
                            "Acton", "acton");
                } else if (key.indexOf("S3650") == -1 && key.indexOf("S3653") == -1) {
                    if (key.indexOf("S5230") != -1) {
                        return new DeviceProfile(key,
                                "Ely", "ely");
                    } else if (key.indexOf("S5250") == -1 && key.indexOf("S5253") == -1 && key.indexOf("S5560i") == -1 && key.indexOf("S5210") == -1) {
                        // S5330 and S5333 share "Pietro" with the extra argument 1.
                        if (key.indexOf("S5330") == -1 && key.indexOf("S5333") == -1) {
                            if (key.indexOf("S5350") != -1) {
                                return new DeviceProfile(key,
                                        "Duras", "duras");
                            } else if (key.indexOf("S5520") != -1) {
                                return new DeviceProfile(key,
                                        "Spring", "spring");
                            } else if (key.indexOf("S5530") != -1) {
                                return new DeviceProfile(key,
                                        "Kingsley", "kingsley");
                            } else if (key.indexOf("S5550") != -1) {
                                return new DeviceProfile(key,
                                        "Chester", "chester");
                            } else if (key.indexOf("S5650") != -1) {
                                return new DeviceProfile(key,
                                        "Monte", "monte");
                            } else if (key.indexOf("S7070") != -1) {
                                return new DeviceProfile(key,
                                        "Marina", "marina");
                            } else if (key.indexOf("S7230") == -1 && key.indexOf("S7233") == -1 && key.indexOf("S5753") == -1 && key.indexOf("M270S") == -1) {
                                // S8200, S8500, M210S and S8530 get "Wave" with the extra argument
                                // 1. Any key still unmatched gets a profile that repeats the key
                                // with a null third value.
                                return key.indexOf("S8200") == -1 && key.indexOf("S8500") == -1 && key.indexOf("M210S") == -1 && key.indexOf("S8530") == -1 ? new DeviceProfile(key, key, null) : new DeviceProfile(key,
                                        "Wave", "wave", 1);
                            } else {
                                return new DeviceProfile(key,
                                        "Prato", "prato", 1);
                            }
                        } else {
                            return new DeviceProfile(key,
                                    "Pietro", "pietro", 1);
                        }
                    } else {
                        return new DeviceProfile(key,
                                "Scotia", "scotia", 1);
                    }
                } else {
                    return new DeviceProfile(key,
                            "Corby", "corby");
                }
            } else {
                return new DeviceProfile(key, "Trevi",
                        "trevi");
            }
        } else {
            return new DeviceProfile(key, "Caspi",
                    "caspi");
        }
    }
}
