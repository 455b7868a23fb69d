package com.selvoro.talking.baum.TalkingOrk;

public class Options {
	protected static final int AUDIO_FREQUENCY_IN = 44100; //Hz - must be supported by device
	protected static final int AUDIO_FREQUENCY_OUT = 44100; //Hz

	protected static final String LINK_MARKET = "market://search?q=pub:\"Sample Studio\"";
	
	protected static final String AD_TYPE = "ad1";
}
