package com.fenvidex;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Sends a text message over the phone's SMS (JSR-120), away from the page's thread, and says how it went. */
public final class SmsSender implements Runnable
{
	private static SmsSender instance;

	private MessageConnection connection;
	private String number, text;

	/**
	 * One sender is shared by the whole app.
	 */
	public static SmsSender getInstance()
	{
		if (instance == null)
		{
			instance = new SmsSender();
		}
		return instance;
	}

	/** True if the phone can send text messages. */
	public static boolean isAvailable()
	{
		// Checks that the JSR-120 class is present, since not every phone has it.
		try
		{
			Class.forName("javax.wireless.messaging.MessageConnection");
			return true;
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	public void sendSms(String number, String text)
	{
		// The number and text stay on the shared instance for the new thread to read.
		this.number = number;
		this.text = text;
		// Sending can block or ask the user for permission, so it runs off the page's thread.
		new Thread(this).start();
	}

	public void run()
	{
		try
		{
			connection = (MessageConnection)Connector.open("sms://" + number);
			TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			message.setPayloadText(text);
			connection.send(message);
			// The result shows as a dismissable message over the page shown now.
			Farter.showMessage("Text message sent.", Farter.font, true);
		}
		catch (Exception e)
		{
			Farter.showMessage("The text message could not be sent.", Farter.font, true);
		}
		finally
		{
			// Closed whether or not the send worked.
			close();
		}
	}

	/** Ends the connection of a message being sent. */
	public void close()
	{
		try
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		catch (Exception e)
		{
		}
		connection = null;
	}
}
