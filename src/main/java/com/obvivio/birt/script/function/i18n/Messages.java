/*
 * Looks up the plug-in's user-facing messages by key and fills their placeholders with
 * MessageFormat.
 */
package com.obvivio.birt.script.function.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Gives the plug-in's messages from its resource bundle.
 */
public class Messages
{
	/**
	 * The bundle lookup runs once, when the class is initialized, and every call shares it.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle( "com.obvivio.birt.script.function.i18n.messages" ); //$NON-NLS-1$

	/**
	 * returns the message of the key with the arguments filled in.
	 * 
	 * @param key
	 * @param arguments
	 * @return String
	 */
	public static String getString( String key, Object... arguments )
	{
		// An unknown key throws MissingResourceException, and placeholders such as {0} take the
		// arguments in order.
		return MessageFormat.format( RESOURCE_BUNDLE.getString( key ), arguments );
	}

	/**
	 * returns the resource bundle of the messages.
	 * 
	 * @return ResourceBundle
	 */
	public static ResourceBundle getResourceBundle( )
	{
		return RESOURCE_BUNDLE;
	}
}
