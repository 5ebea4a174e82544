package com.melmelia.palringo.main.devicedetector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.DeviceDetector;
import unnamed.AppProperties;

public class DeviceDetectorMain extends MIDlet
{

	protected void destroyApp( boolean unconditional )
	{
	}

	protected void pauseApp()
	{
	}

	protected void startApp()
	{
		// Shows the profile's vendor and device fields, labelled as vendor and model, on a plain
		// form; pause and destroy have nothing to release.
		AppProperties profile = DeviceDetector.getProfile();
		
		Form detailsForm = new Form("Device Details");
		detailsForm.append(new StringBuffer().append("Vendor: ").append(profile.vendor).append(",    ").toString());
		detailsForm.append(new StringBuffer().append("Model: ").append(profile.device).append(",    ").toString());
		
		Display.getDisplay( this ).setCurrent( detailsForm);
	}

}
