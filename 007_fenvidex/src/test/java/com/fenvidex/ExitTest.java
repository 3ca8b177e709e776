/*
 * Checks two ways the program ends from the menus. In the first, a proxy on the emulator captures
 * the platform request made on the way out. In the second, a level state saved at exit must come
 * back after a restart.
 */
package com.fenvidex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvidex.phone.Phone;
import com.fenvidex.phone.PhoneRunner;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

@RunWith(PhoneRunner.class)
public class ExitTest {

    @Test
    public void moreGamesOpensTheUrlAndQuits() {
        Tiki.start();
        final MicroEmulator phone = MIDletBridge.getMicroEmulator();
        final String[] asked = new String[1];
        // The proxy records the argument of platformRequest and answers false, passing every other
        // call to the real emulator, so the requested address can be read afterwards.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("platformRequest")) {
                            asked[0] = (String) args[0];
                            return Boolean.FALSE;
                        }
                        return method.invoke(phone, args);
                    }
                }));
        Tiki.keys("DDDF");
        Tiki.choose(6);
        // After the first dialog choice (id 6) the program is still running; only the later choice
        // of id 5 ends it.
        assertTrue(Phone.running());
        Tiki.keys("F");
        Tiki.choose(5);
        // The real emulator is put back before the assertions, so a failing check does not leave
        // the proxy in place.
        MIDletBridge.setMicroEmulator(phone);
        assertEquals("http://wap.example", asked[0]);
        assertTrue(Phone.ended());
    }

    @Test
    public void exitSavesProgress() {
        Tiki.start();
        Settings.setLevelState(1, '2', 2);
        Tiki.keys(">");
        Tiki.choose(5);
        assertTrue(Phone.ended());
        // This in-memory '1' is set after exit; reading '2' after the restart shows that the state
        // saved at exit was loaded again.
        Settings.setLevelState(1, '1', 2);
        Tiki.start(false, -6);
        assertEquals('2', Settings.getLevelState(1, 2));
    }
}
