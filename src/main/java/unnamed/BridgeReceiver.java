package unnamed;

import java.util.Vector;

public final class BridgeReceiver
{
	public Bridge[] bridges;

	public boolean enabled;
	
	public ServiceHost owner;

	public BridgeReceiver(ServiceHost owner)
	{
		this.owner = owner;
		enabled = false;
	}




	
		/**
		 * While disabled, the array is only stored and nothing is merged. When enabled, each
		 * bridge is checked against the owner's supported kinds, then either merged into the
		 * existing entry with the same id or appended with event 1. It is marked online when
		 * connected and not disabled.
		 */
		public final void onBridgesReceived(Bridge[] bridges)
		{
			if (!enabled)
			{
				this.bridges = bridges;
				return;
			}
			

			Vector unsupported = new Vector();
			
			for (int i = 0; i < bridges.length; i++)
			{
				Bridge bridge = bridges[i];
				
				// check if the bridge is supported
				if (ServiceHost.getSupportedBridges(owner) != null)
				{
					boolean supported = false;
					for (int k = 0; k < (ServiceHost.getSupportedBridges(owner)).length; k++)
					{
						if ((ServiceHost.getSupportedBridges(owner))[k].typeId == bridge.typeId)
						{
							supported = true;
							break;
						}
					}
					// Unsupported bridges are collected and passed together to updateItems with 4
					// after the loop, instead of being merged.
					if (!supported) 
					{
						unsupported.addElement(bridge);
						continue;
					}
				}
		
				Bridge existing = ServiceHost.getBridgeList(owner).getEntry(bridge.id);
	
				boolean needUpdates = false;
				
				if (existing != null)
				{
					needUpdates = true;
					existing.copyFrom(bridge);
					// From here on, bridge is the list's own instance, so the status update below
					// targets the stored entry.
					bridge = existing;
					existing.fireUpdate();
				}
				else
				{
					ItemList bridgeList = ServiceHost.getBridgeList(owner);
					bridgeList.items.addElement(bridge);
					bridgeList.fire(bridge, 1);
				}
					
				
				if (needUpdates) bridge.fireUpdate();
				
				if (bridge.isOnline())
				{
					ServiceHost.setBridgeStatus(owner, bridge.id, PresenceStatus.onlineStatus);
				}
			}
			
			if (unsupported.size() > 0)
			{
				Account[] unsupportedBridges = new Account[unsupported.size()];
				for (int i = 0; i < unsupportedBridges.length; i++)
					unsupportedBridges[i] = (Bridge)unsupported.elementAt(i);
				ServiceHost.getBridgeList(owner).fire(unsupportedBridges, 4);
			}
		}

	

	/**
	 * Keeps [a-zA-Z0-9-_.*] unchanged, so a value's '=' and '&' are encoded too. A space becomes
	 * '+', and other runs are percent-encoded byte by byte in the default encoding with lower-case
	 * hex, e.g. "a b/c&d" gives "a+b%2fc%26d". Null in gives null out.
	 */
	public static String urlEncode(final String str)
	{
		if (str == null)
		{
			return null;
		}
		else
		{
			final StringBuffer outBuffer = new StringBuffer();

			final int len = str.length();

			int start = 0;
			int i = 0;

			while (true)
			{
				// find all safe characters, input [a-zA-Z0-9\-\_\.\*]
				while (i < len && BridgeReceiver.isUnreserved(str.charAt(i)))
				{
					i++;
				}

				// copy the safe bits across
				outBuffer.append(str.substring(start, i));

				if (i >= len)
				{
					// at the end
					return outBuffer.toString();
				}

				if (str.charAt(i) == ' ')
				{
					// extra special case - convert " " -> "+"
					outBuffer.append('+');
					i++;
				}
				else
				{
					// find all characters that need encoding
					final int runStart = i;
					char c;
					while (i < len && (c = str.charAt(i)) != ' ' && !BridgeReceiver.isUnreserved(c))
					{
						i++;
					}

					// convert this run of characters to bytes of the default encoding and encode each of them
					final byte[] data = str.substring(runStart, i).getBytes();

					for (int ii = 0; ii < data.length; ii++)
					{
						final int value = data[ii] & 0xFF;
						outBuffer.append('%');
						// Pads to two digits, so 0x0a is written %0a, not %a.
						if (value < 0x10)
						{
							outBuffer.append('0');
						}
						outBuffer.append(Integer.toHexString(value));
					}
				}

				// start moves past the '+' or the encoded run, so the next safe run is copied from
				// there.
				start = i;
			}
		}
	}


	private static boolean isUnreserved(final char c)
	{
		if (((c >= 'a') && (c <= 'z'))
		        || ((c >= 'A') && (c <= 'Z'))
		        || ((c >= '0') && (c <= '9'))
		        || (c == '-')
		        || (c == '_')
		        || (c == '.')
		        || (c == '*'))
		{
			return true;
		}

		return false;
	}

	public BridgeReceiver()
	{
		
	}

}
