/*
 * Sends a text from the SMS page to a typed number and compares the outbox file word for word,
 * user name and password included. It then drops the number's last digit and checks that the
 * shortened number is refused with a pop-up. The outbox file is left unchanged after that.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

@RunWith(PhoneRunner.class)
public class SmsTest {

    @Test
    public void sendsLoginTextAndRefusesShortNumber() throws Exception {
        File outbox = new File("target/sms-test.txt");
        outbox.delete();
        // The outbox path is set before the MIDlet starts, and the old file is deleted first, so
        // only this run's message can be in it.
        System.setProperty("sms.outbox", outbox.getPath());
        Phone.start(Farter.class);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        String number = "07700900123";
        for (int i = 0; i < number.length(); i++) {
            Phone.press(number.charAt(i));
        }
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        Pages.waitFor("Text message sent.");
        String sent = "=== SMS to sms://07700900123\n"
                + "Fart-o-Matic login: http://localhost:8080/fartomatic/login?name=" + Settings.userName + "\n"
                + "Password is " + Settings.password + ".\n"
                + "Get your own Fart-o-Matic: http://localhost:8080/fartomatic/download\n"
                + "** vendor.example **\n";
        assertEquals(sent, new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));

        Phone.press(-6);
        Phone.pressAction(Canvas.UP);
        // On the number field KEY_POUND drops the last digit, as the stored ten-digit number
        // asserted below shows.
        Phone.press(Canvas.KEY_POUND);
        Phone.pressAction(Canvas.DOWN);
        Phone.pressAction(Canvas.FIRE);
        assertEquals("That doesn't look like a valid phone number.\n\nPlease check it and correct any mistakes.", Pages.popup());
        assertEquals("0770090012", Settings.phoneNumber);
        // The file is unchanged, so the refused number sent nothing.
        assertEquals(sent, new String(Files.readAllBytes(outbox.toPath()), "UTF-8"));
    }
}
