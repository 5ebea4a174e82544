/*
 * Static registry of the application's icons: every field is filled by Icon.load when the class is
 * first initialized, running field initializers and static blocks top to bottom in declaration
 * order. The static methods at the end build icons on each call instead, choosing the image path
 * from a presence status, a service type id or an input mode. The fields are public and not final,
 * so other code can replace any of them after initialization. If any load here threw an exception,
 * initializing the whole class would fail.
 */
package unnamed;

public final class Resources {
	/** General icons **/
	public static Icon profileButton = Icon
			.load("/images/list_button_profile.png");
	/**
	 * Pressed variant paired with profileButton; the delete and question buttons below follow the
	 * same normal/pressed pairing.
	 */
	public static Icon profileButtonPressed = Icon
			.load("/images/list_button_profile_pressed.png");
	public static Icon tabBar = Icon.load("/images/tab_bar.png");

	/** Contactable icons **/
	public static Icon contactablePcIcon = Icon
			.load("/images/contactable_icon_pc.png");
	/**
	 * Contactable icons come in one image per kind, including separate offline and offline-bridge
	 * images.
	 */
	public static Icon contactableIphoneIcon = Icon
			.load("/images/contactable_icon_iphone.png");
	public static Icon contactableMobileIcon = Icon
			.load("/images/contactable_icon_mobile.png");
	public static Icon contactableMacIcon = Icon
			.load("/images/contactable_icon_mac.png");
	public static Icon contactableBotIcon = Icon
			.load("/images/contactable_icon_bot.png");
	public static Icon contactableOfflineIcon = Icon
			.load("/images/contactable_icon_offline.png");
	public static Icon contactableOfflineBridgeIcon = Icon
			.load("/images/contactable_icon_offlinebridge.png");

	/**
	 * Bridge and group contactable icons, separate from the platform icons further down that use
	 * their own files.
	 */
	public static Icon contactableBridgeIcon = Icon
			.load("/images/contactable_icon_bridge.png");
	public static Icon contactableGroupIcon = Icon
			.load("/images/contactable_icon_group.png");

	public static Icon deleteButton = Icon
			.load("/images/list_button_delete.png");
	public static Icon deleteButtonPressed = Icon
			.load("/images/list_button_delete_pressed.png");
	public static Icon locationButton = Icon
			.load("/images/location_button.png");
	public static Icon questionButton = Icon
			.load("/images/list_button_question.png");
	public static Icon questionButtonPressed = Icon
			.load("/images/list_button_question_pressed.png");
	public static Icon cameraButton = Icon.load("/images/camera_button.png");
	public static Icon microphoneButton = Icon
			.load("/images/microphone_button.png");

	/**
	 * Platform icons repeat the contactable kinds (pc, iphone, mobile, mac, bridge, bot) but load
	 * from platform_icon files.
	 */
	public static Icon platformPcIcon = Icon
			.load("/images/platform_icon_pc.png");
	public static Icon platformIphoneIcon = Icon
			.load("/images/platform_icon_iphone.png");
	public static Icon platformMobileIcon = Icon
			.load("/images/platform_icon_mobile.png");
	public static Icon platformMacIcon = Icon
			.load("/images/platform_icon_mac.png");
	public static Icon platformBridgeIcon = Icon
			.load("/images/platform_icon_bridge.png");
	public static Icon platformBotIcon = Icon
			.load("/images/platform_icon_bot.png");

	/**
	 * Only the busy and away status icons are held as fields; the status button images are chosen
	 * per call by statusButton and pressedStatusButton.
	 */
	public static Icon statusBusyIcon = Icon
			.load("/images/status_icon_busy.png");
	public static Icon statusAwayIcon = Icon
			.load("/images/status_icon_away.png");

	public static Icon toggleOnButton = Icon.load("/images/on-off_button_on.png");
	public static Icon toggleOffButton = Icon.load("/images/on-off_button_off.png");
	
	/** Popup **/
	public static Icon popupBox = Icon.load("/images/popup_box.9.png");

	/** Buttons **/
	public static Icon buttonPressed = Icon.load("/images/btn_pressed.9.png");
	/**
	 * Normal, focused and pressed button backgrounds are loaded as three separate images.
	 */
	public static Icon buttonNormal = Icon.load("/images/btn_normal.9.png");
	public static Icon buttonFocused = Icon.load("/images/btn_focused.9.png");

	/** Tabs **/
	public static Icon messageNewIcon = Icon
			.load("/images/message_icon_new.png");
	public static Icon messageReadIcon = Icon
			.load("/images/message_icon_read.png");

	/**
	 * Four tab icons; each has a selected counterpart below, and the messages tab also has a
	 * notification image.
	 */
	public static Icon tabServicesIcon = Icon.load("/images/tab_icon_services.png");
	public static Icon tabContactsIcon = Icon.load("/images/tab_icon_contacts.png");
	public static Icon tabMessagesIcon = Icon.load("/images/tab_icon_messages.png");
	public static Icon tabGroupsIcon = Icon.load("/images/tab_icon_groups.png");

	public static Icon tabServicesSelectedIcon = Icon.load("/images/tab_icon_services_selected.png");
	public static Icon tabContactsSelectedIcon = Icon.load("/images/tab_icon_contacts_selected.png");
	public static Icon tabMessagesSelectedIcon = Icon.load("/images/tab_icon_messages_selected.png");
	public static Icon tabGroupsSelectedIcon = Icon.load("/images/tab_icon_groups_selected.png");
	public static Icon tabMessagesNotificationIcon = Icon.load("/images/tab_icon_messages-notification.png");
	
	/** Empty image **/
	public static Icon noItemsImage = Icon
			.load("/images/noitems.png", true);

	/**
	 * Loaded with the second argument true, like noItemsImage, the splash images and the large
	 * processing frames.
	 */
	public static Icon noServicesImage = Icon
			.load("/images/noitems_services.png", true);

	/** Location Sharing **/
	public static Icon locationIcon = Icon
	.load("/images/location_icon.png");
	
	/** Softkeys **/
	public static Icon softkeyBar = Icon
			.load("/images/softkey_bar.png");
	/**
	 * Softkey icons, loaded with the one-argument form of Icon.load.
	 */
	public static Icon softkeyAddIcon = Icon
			.load("/images/softkey_icon_add.png");
	public static Icon softkeyMenuIcon = Icon
			.load("/images/softkey_icon_menu.png");
	static {
		Icon.load("/images/softkey_icon_groups.png");
	}
	public static Icon softkeyMediaIcon = Icon
			.load("/images/softkey_icon_media.png");
	public static Icon softkeyKeyboardIcon = Icon
			.load("/images/softkey_icon_keyboard.png");
	public static Icon softkeyBackIcon = Icon
			.load("/images/softkey_icon_back.png");
	public static Icon softkeyDeleteMessagesIcon = Icon
			.load("/images/softkey_icon_deletemsgs.png");
	public static Icon softkeyMarkReadIcon = Icon
			.load("/images/softkey_icon_markread.png");
	
	/**
	 * Loaded once at class initialization like the other fields.
	 */
	public static Icon alphaTransparencyImage = Icon
			.load("/images/alpha_transparency.png");
	
	/** Scroll bar **/
	public static Icon scrollbarImage = Icon
			.load("/images/scrollbar.png");
	
	/** Splash Screen **/
	public static Icon splashLogo = Icon
			.load("/images/splash_logo.png", true);
	/**
	 * Progress background and bar images share the true flag used for splashLogo.
	 */
	public static Icon progressBackground = Icon
			.load("/images/progress_background.png", true);
	public static Icon progressBar = Icon
			.load("/images/progress_bar.png", true);

	/** Other **/
	public static Icon serviceMainIcon = Icon
			.load("/images/service_main.png");
	/**
	 * Arrow image for message history; flagBlock below uses the true flag.
	 */
	public static Icon messageHistoryArrow = Icon
			.load("/images/msghist_arrow.png");
	public static Icon flagBlock = Icon
			.load("/images/flagblock.png", true);

	
	/** Emoticons **/
	public static Icon emoticonAngel = Icon
	.load("/images/emoticon-angel.png", false);
	/**
	 * Each emoticon is loaded with the second argument passed explicitly as false.
	 */
	public static Icon emoticonAngry = Icon
	.load("/images/emoticon-angry.png", false);
	public static Icon emoticonClown = Icon
	.load("/images/emoticon-clown.png", false);
	public static Icon emoticonCool = Icon
	.load("/images/emoticon-cool.png", false);
	public static Icon emoticonCrying = Icon
	.load("/images/emoticon-crying.png", false);
	public static Icon emoticonDevilish = Icon
	.load("/images/emoticon-devilish.png", false);
	public static Icon emoticonDrinkBeer = Icon
	.load("/images/emoticon-drink-beer.png", false);
	public static Icon emoticonEmbarrassed = Icon
	.load("/images/emoticon-embarrassed.png", false);
	public static Icon emoticonFoodCake = Icon
	.load("/images/emoticon-food-cake.png", false);
	public static Icon emoticonFoodPizza = Icon
	.load("/images/emoticon-food-pizza.png", false);
	public static Icon emoticonFood = Icon
	.load("/images/emoticon-food.png", false);
	
	public static Icon emoticonGift = Icon
	.load("/images/emoticon-gift.png", false);
	public static Icon emoticonGlasses = Icon
	.load("/images/emoticon-glasses.png", false);
	public static Icon emoticonHeart = Icon
	.load("/images/emoticon-heart.png", false);
	public static Icon emoticonHeartBroken = Icon
	.load("/images/emoticon-heart-broken.png", false);
	public static Icon emoticonHugLeft = Icon
	.load("/images/emoticon-hug-left.png", false);
	public static Icon emoticonHugRight = Icon
	.load("/images/emoticon-hug-right.png", false);
	public static Icon emoticonInLove = Icon
	.load("/images/emoticon-in-love.png", false);
	public static Icon emoticonKiss = Icon
	.load("/images/emoticon-kiss.png", false);
	public static Icon emoticonLaughing = Icon
	.load("/images/emoticon-laughing.png", false);
	public static Icon emoticonMartini = Icon
	.load("/images/emoticon-martini.png", false);
	public static Icon emoticonNinja = Icon
	.load("/images/emoticon-ninja.png", false);
	public static Icon emoticonOpinionAgree = Icon
	.load("/images/emoticon-opinion-agree.png", false);
	public static Icon emoticonOpinionDisagree = Icon
	.load("/images/emoticon-opinion-disagree.png", false);
	public static Icon emoticonOpinionNo = Icon
	.load("/images/emoticon-opinion-no.png", false);
	public static Icon emoticonOpinionOkay = Icon
	.load("/images/emoticon-opinion-okay.png", false);
	public static Icon emoticonPirate = Icon
	.load("/images/emoticon-pirate.png", false);
	static {
		Icon.load("/images/emoticon-plain.png", false);
	}
	/**
	 * Emoticon fields continue in alphabetical file order.
	 */
	public static Icon emoticonQuiet = Icon
	.load("/images/emoticon-quiet.png", false);
	public static Icon emoticonRaspberry = Icon
	.load("/images/emoticon-raspberry.png", false);
	public static Icon emoticonRoseWilted = Icon
	.load("/images/emoticon-rose-wilted.png", false);
	public static Icon emoticonRose = Icon
	.load("/images/emoticon-rose.png", false);
	public static Icon emoticonSad = Icon
	.load("/images/emoticon-sad.png", false);
	public static Icon emoticonSick = Icon
	.load("/images/emoticon-sick.png", false);
	public static Icon emoticonSleeping = Icon
	.load("/images/emoticon-sleeping.png", false);
	public static Icon emoticonSmile = Icon
	.load("/images/emoticon-smile.png", false);
	public static Icon emoticonSmileBig = Icon
	.load("/images/emoticon-smile-big.png", false);
	public static Icon emoticonSmileGrin = Icon
	.load("/images/emoticon-smile-grin.png", false);
	public static Icon emoticonSmirk = Icon
	.load("/images/emoticon-smirk.png", false);
	public static Icon emoticonStar = Icon
	.load("/images/emoticon-star.png", false);
	public static Icon emoticonSurprise = Icon
	.load("/images/emoticon-surprise.png", false);
	public static Icon emoticonUncertain = Icon
	.load("/images/emoticon-uncertain.png", false);
	public static Icon emoticonWink = Icon
	.load("/images/emoticon-wink.png", false);
	static {
		Icon.load("/images/emoticon-worried.png", false);
		Icon.load("/images/emoticon-yawn.png", false);
	}
	
	/** Processing Animation **/
	public static Icon[] processingSmallFrames = new Icon[8];
	static {
		// Eight frames fill indexes 0 to 7 from files numbered 1 to 8. The array length is fixed
		// at 8, so adding a frame without enlarging it throws ArrayIndexOutOfBoundsException
		// during class initialization.
		processingSmallFrames[0] = Icon.load("/images/processing_small_1.png");
		processingSmallFrames[1] = Icon.load("/images/processing_small_2.png");
		processingSmallFrames[2] = Icon.load("/images/processing_small_3.png");
		processingSmallFrames[3] = Icon.load("/images/processing_small_4.png");
		processingSmallFrames[4] = Icon.load("/images/processing_small_5.png");
		processingSmallFrames[5] = Icon.load("/images/processing_small_6.png");
		processingSmallFrames[6] = Icon.load("/images/processing_small_7.png");
		processingSmallFrames[7] = Icon.load("/images/processing_small_8.png");
	}
	
	/**
	 * Same eight-frame layout as the small animation, but each frame is loaded with the true flag.
	 */
	public static Icon[] processingLargeFrames = new Icon[8];
	static {
		processingLargeFrames[0] = Icon.load("/images/processing_large_1.png", true);
		processingLargeFrames[1] = Icon.load("/images/processing_large_2.png", true);
		processingLargeFrames[2] = Icon.load("/images/processing_large_3.png", true);
		processingLargeFrames[3] = Icon.load("/images/processing_large_4.png", true);
		processingLargeFrames[4] = Icon.load("/images/processing_large_5.png", true);
		processingLargeFrames[5] = Icon.load("/images/processing_large_6.png", true);
		processingLargeFrames[6] = Icon.load("/images/processing_large_7.png", true);
		processingLargeFrames[7] = Icon.load("/images/processing_large_8.png", true);
	}

	/**
	 * Builds the path from the type id: a typeId of 3 gives "/images/service_3.png". If that load
	 * returns null, or an Icon whose image is null, the method falls back to service_default.png.
	 * Nothing is cached, so each call loads again.
	 */
	public static Icon forServiceType(TrackInfo bridgeType) {
		Icon ico;
		Assert.check(bridgeType != null, "BridgeType is null");
		ico = Icon.load("/images/service_" + bridgeType.typeId + ".png");
		if (ico == null || ico.getImage() == null) {
			ico = Icon.load("/images/service_default.png");
		}
		return ico;
	}

	/**
	 * An unset account gets the main service icon. Any other account is cast to Bridge, so a set
	 * account that is not a Bridge throws ClassCastException.
	 */
	public static Icon forContact(Account account) {
		if (account.isUnset()) {
			return serviceMainIcon;
		}
		return forServiceType(((Bridge) account).getTypeInfo());
	}

	/**
	 * Compares by reference against the PresenceStatus constants. Offline, connecting, null and
	 * any unmatched status all fall through to the offline pressed image.
	 */
	public static Icon pressedStatusButton(Status status) {
		if (status == PresenceStatus.onlineStatus) {
			return Icon.load("/images/status_button_online_pressed.png"); 
		} else if (status == PresenceStatus.awayStatus) {
			return Icon.load("/images/status_button_away_pressed.png"); 
		} else if (status == PresenceStatus.busyStatus) {
			return Icon.load("/images/status_button_busy_pressed.png"); 
		} else if (status == PresenceStatus.invisibleStatus) {
			return Icon.load("/images/status_button_invisible_pressed.png"); 
		} else {
			return Icon.load("/images/status_button_offline_pressed.png"); 
		}		
	}
	
	/**
	 * Same mapping as pressedStatusButton but to the unpressed images; anything unmatched,
	 * including null, gives the offline button.
	 */
	public static Icon statusButton(Status status) {
		if (status == PresenceStatus.onlineStatus) {
			return Icon.load("/images/status_button_online.png"); 
		} else if (status == PresenceStatus.awayStatus) {
			return Icon.load("/images/status_button_away.png"); 
		} else if (status == PresenceStatus.busyStatus) {
			return Icon.load("/images/status_button_busy.png"); 
		} else if (status == PresenceStatus.invisibleStatus) {
			return Icon.load("/images/status_button_invisible.png"); 
		} else {
			return Icon.load("/images/status_button_offline.png"); 
		}		
	}
	
	/**
	 * Input mode icons are loaded on every call rather than kept in fields.
	 */
	public static Icon inputAbcIcon() {
		return Icon.load("/images/input_abc.png"); 
	}
	public static Icon inputAbcAllCapsIcon() {
		return Icon.load("/images/input_abc-allcaps.png"); 
	}
	public static Icon inputAbcCapsIcon() {
		return Icon.load("/images/input_abc-caps.png"); 
	}
	/**
	 * Numeric input mode icon.
	 */
	public static Icon input123Icon() {
		return Icon.load("/images/input_123.png"); 
	}
	/**
	 * Predictive input mode icon.
	 */
	public static Icon inputPredictiveIcon() {
		return Icon.load("/images/input_predictive.png"); 
	}
}
