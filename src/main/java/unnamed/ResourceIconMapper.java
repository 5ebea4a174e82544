/*
 * Maps contact-list elements to icons and display text. It picks status, platform and connection
 * icons from Resources by the element's group flag, bridge flag, online state, presence and
 * deviceType. It also builds display names and location strings, falling back to Messages.bundle.
 * The static helpers keep no state. Only onResult uses the mainMenu field, and the no-argument
 * constructor leaves that field null.
 */
package unnamed;

public final class ResourceIconMapper implements DialogResultListener
{
    private MainMenu mainMenu;

    ResourceIconMapper(MainMenu mainMenu)
    {
        this.mainMenu = mainMenu;
    }

    public final void onResult(int what, Object o)
    {
        // Only result code 1 acts, by calling removeAll on the main menu's session manager; any
        // other code and the object argument are ignored.
        if (what == 1)
            mainMenu.sessionManager.removeAll();
    }

    /**
     * Leaves mainMenu null, so an instance built this way has no menu to act on in onResult.
     */
    public ResourceIconMapper()
    {
    }

    /**
     * Groups have no presence status, so they get no status icon; any non-group element is cast to
     * Contact and must be one, or the cast throws.
     */
    public static Icon resolveStatusIcon(Element element)
    {
        if (element.isGroup())
            return null;

        Contact account;
        // Only busy and away presence map to an icon; any other presence returns null, the same as
        // a group.
        if ((account = (Contact)element).presence == PresenceStatus.busyStatus)
            return Resources.statusBusyIcon;
        if (account.presence == PresenceStatus.awayStatus)
            return Resources.statusAwayIcon;
        return null;
    }

    public static String getDisplayName(Element element, boolean withDetail)
    {
        String s = null;
        // Non-bridge elements get the application name; a bridge contact whose getBridge returns
        // null leaves the result null.
        if (!element.isBridgeContact())
        {
            s = Messages.bundle.get("appName");
        }
        else
        {
            Bridge bridge;
            if ((bridge = ((BridgeContact)element).getBridge()) != null)
            {
                TrackInfo info = bridge.getTypeInfo();
                // With detail the bridge username is appended in parentheses, so type name "X" and
                // username "bob" give "X (bob)".
                if (withDetail)
                    s = new StringBuffer().append(info.name).append(" (").append(bridge.username).append(")").toString();
                else
                    s = info.name;
            }
        }
        return s;
    }

    public static Icon resolvePlatformIcon(Element element)
    {
        // Groups, and any deviceType outside 1 to 5, fall through to the PC icon.
        if (!element.isGroup())
        {
            if (element.isBridgeContact())
                return Resources.platformBridgeIcon;

            switch(((Contact) element).deviceType)
            {
                case 1:
                    return Resources.platformBotIcon;

                case 2:
                    return Resources.platformPcIcon;

                case 3:
                    return Resources.platformMobileIcon;

                case 4:
                    return Resources.platformMacIcon;

                case 5:
                    return Resources.platformIphoneIcon;
            }
        }
        return Resources.platformPcIcon;
    }

    public static String getLocation(ContactInfo info)
    {
        // The first non-null of locality, postalCode and title wins, so an empty string still
        // counts as present.
        if (info.locality != null)
            return info.locality;
        if (info.postalCode != null)
            return info.postalCode;
        if (info.title != null)
            return info.title;
        return Messages.bundle.get("locationUnknown");
    }

    public static Icon resolveConnectionIcon(Element element)
    {
        if (!element.isGroup())
        {
            Contact account;
            // Bridge contacts are chosen by online state alone, before deviceType is looked at.
            if ((account = (Contact)element).isBridgeContact())
            {
                if (account.isOnline())
                    return Resources.contactableBridgeIcon;
                else
                    return Resources.contactableOfflineBridgeIcon;
            }
            // Offline non-bridge contacts share one icon whatever their device; online ones with
            // an unlisted deviceType get the PC icon through the default branch.
            if (!account.isOnline())
                return Resources.contactableOfflineIcon;
            switch (account.deviceType)
            {
                case 1:
                    return Resources.contactableBotIcon;

                case 2:
                    return Resources.contactablePcIcon;

                case 3:
                    return Resources.contactableMobileIcon;

                case 4:
                    return Resources.contactableMacIcon;

                case 5:
                    return Resources.contactableIphoneIcon;

                default:
                    return Resources.contactablePcIcon;
            }
        }
        else
        {
            return Resources.contactableGroupIcon;
        }
    }
}
