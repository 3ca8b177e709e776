package com.fenvidex.phone;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.util.DeviceEntry;
import org.microemu.app.util.MIDletResourceLoader;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.JadProperties;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * MicroEmulator's headless phone for a module's tests: the device and MIDlet properties are those of the module's
 * start command (system properties phone.device and phone.jad, set by the build), RMS lives in memory.
 */
public final class Phone {

    private static Common emulator;
    private static MIDletClassLoader loader;
    private static MIDlet midlet;
    /** The started MIDlet's display and its keypad and screen input, kept: the emulator forgets them as the MIDlet
     *  ends, which it may do while a key is handled. */
    private static Display display;
    private static DisplayAccess keypad;

    private Phone() {
    }

    /** Brings the phone up once and loads the test class through its MIDlet class loader. */
    static synchronized Class load(Class testClass) {
        try {
            if (emulator == null) {
                // The field is private, so it is read by reflection from a fresh Headless instead
                // of being built here.
                Field field = Headless.class.getDeclaredField("emulator");
                field.setAccessible(true);
                emulator = (Common) field.get(new Headless());
                // Splitting a blank property yields [""], which the next line drops; "--device x"
                // gives ["--device", "x"].
                List params = new ArrayList(Arrays.asList(System.getProperty("phone.device", "").trim().split("\\s+")));
                params.remove("");
                // Keeps record stores in memory, so tests never share RMS through files.
                params.add("--rms");
                params.add("memory");
                emulator.initParams(params, new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false),
                        J2SEDevice.class);
                JadProperties jad = new JadProperties();
                InputStream in = new FileInputStream(System.getProperty("phone.jad", "src/main/jad/manifest.mf"));
                jad.read(in);
                in.close();
                // The JAD has no setter on Common, so it is written into the private field.
                Field jadField = Common.class.getDeclaredField("jad");
                jadField.setAccessible(true);
                jadField.set(emulator, jad);
                MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
                config.addAppClassPath("target/classes");
                config.setDelegationType("delegating");
                loader = new MIDletClassLoader(Phone.class.getClassLoader()) {
                    // the module's classes are rewritten as the emulator rewrites MIDlet classes; the tests are loaded
                    // whole beside them, so JUnit sees them; all else comes from the parent
                    protected Class findClass(String name) throws ClassNotFoundException {
                        // A class found under target/classes goes through the MIDlet loader's own
                        // findClass, which rewrites it.
                        if (findResource(getClassResourceName(name)) != null) {
                            return super.findClass(name);
                        }
                        URL url = getParent().getResource(getClassResourceName(name));
                        // Only class files from a test-classes directory are defined here;
                        // anything else is refused so the parent supplies it.
                        if (url == null || !url.getPath().contains("/test-classes/")) {
                            throw new ClassNotFoundException(name);
                        }
                        try {
                            InputStream test = url.openStream();
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            for (int b = test.read(); b != -1; b = test.read()) {
                                bytes.write(b);
                            }
                            test.close();
                            // Defined in this loader so the test's references to module classes
                            // resolve to the rewritten ones.
                            return defineClass(name, bytes.toByteArray(), 0, bytes.size());
                        } catch (IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                };
                loader.configure(config, false);
                // Resources the MIDlet asks for are then looked up through the same loader.
                MIDletResourceLoader.classLoader = loader;
            }
            // Returns the copy defined by the loader, not testClass itself; later calls reuse one
            // phone and one loader.
            return loader.loadClass(testClass.getName());
        } catch (Exception e) {
            throw new IllegalStateException("the phone did not start: " + e, e);
        }
    }

    /** Starts the MIDlet on a phone with empty RMS, as a first start. */
    public static MIDlet start(Class midletClass) {
        // A fresh manager empties RMS; restart keeps whatever manager is set.
        emulator.setRecordStoreManager(new MemoryRecordStoreManager());
        return restart(midletClass);
    }

    /** Ends the running MIDlet and starts the MIDlet again, keeping RMS: the next start of the program. */
    public static MIDlet restart(Class midletClass) {
        try {
            Method start = Common.class.getDeclaredMethod("startMidlet", new Class[] {Class.class, MIDletAccess.class});
            start.setAccessible(true);
            // Passing the running MIDlet's access lets startMidlet end it first; null once it has
            // ended itself.
            MIDletAccess previous = running() ? MIDletBridge.getMIDletAccess(midlet) : null;
            // A null result means the emulator could not start the class.
            if (start.invoke(emulator, new Object[] {midletClass, previous}) == null) {
                throw new IllegalStateException("the MIDlet did not start");
            }
            midlet = MIDletBridge.getCurrentMIDlet();
            display = Display.getDisplay(midlet);
            keypad = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
            // Lets startApp and the work it queued finish before the test goes on.
            settle();
            return midlet;
        } catch (Exception e) {
            throw new IllegalStateException("the MIDlet did not start: " + e, e);
        }
    }

    /** True while the MIDlet started last has not ended itself (notifyDestroyed). */
    public static boolean running() {
        // Identity check: false once it ended or another MIDlet became current.
        return midlet != null && MIDletBridge.getCurrentMIDlet() == midlet;
    }

    /** Waits up to 5 s for the MIDlet started last to end itself (notifyDestroyed); true if it did. */
    public static boolean ended() {
        return poll(5000, new BooleanSupplier() {
            public boolean getAsBoolean() {
                return !running();
            }
        });
    }

    /** Waits up to ms for done to hold (the program's own threads, timers, sounds, ...); fails naming what it waited for. */
    public static void waitFor(String what, long ms, BooleanSupplier done) {
        if (!poll(ms, done)) {
            throw new AssertionError("waited " + ms + " ms for " + what);
        }
    }

    private static boolean poll(long ms, BooleanSupplier done) {
        // The condition is checked before the clock, so one already true succeeds even with ms 0.
        // The wait may overrun ms by about one 10 ms sleep.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean();) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    /** Waits until the phone's event queue has run all that was asked of it so far, or the MIDlet has ended;
     *  fails if neither happened in 30 s. */
    public static void settle() {
        if (!running()) {
            return;
        }
        // A one-slot array, because the runnable can only capture final variables; it is also the
        // monitor.
        final boolean[] done = {false};
        synchronized (done) {
            display.callSerially(new Runnable() {
                public void run() {
                    synchronized (done) {
                        done[0] = true;
                        done.notify();
                    }
                }
            });
            // a MIDlet that ends meanwhile takes its event queue with it
            for (long end = System.currentTimeMillis() + 30000; !done[0] && running();) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("waited 30 s for the phone's event queue");
                }
                try {
                    done.wait(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** The screen shown now. */
    public static Displayable current() {
        settle();
        return display.getCurrent();
    }

    /** Presses and releases a key, as the phone's keypad does: a key code (Canvas.KEY_NUM5, -6/-7 soft keys, ...). */
    public static void press(int keyCode) {
        settle();
        // Both events are sent inside one settle pair, so no queued paint runs between them.
        keypad.keyPressed(keyCode);
        keypad.keyReleased(keyCode);
        settle();
    }

    /** Presses and releases the key of a game action (Canvas.UP, Canvas.FIRE, ...). */
    public static void pressAction(int gameAction) {
        // Fails with ClassCastException when the current screen is not a Canvas.
        press(((Canvas) current()).getKeyCode(gameAction));
    }

    /** Presses and releases a button of the phone as its keypad does, soft buttons included: on a screen with
     *  commands (an Alert, a Form) a soft button runs the command it shows. keyCode: -6/-7 soft keys, -5 select, ... */
    public static void pressButton(int keyCode) {
        settle();
        J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        // Only the first button with that key code is pressed; an unknown code presses nothing and
        // does not fail.
        for (Iterator it = DeviceFactory.getDevice().getButtons().iterator(); it.hasNext();) {
            J2SEButton button = (J2SEButton) it.next();
            if (button.getKeyCode() == keyCode) {
                input.buttonPressed(button, '\0');
                input.buttonReleased(button, '\0');
                break;
            }
        }
        settle();
    }

    /** Taps the screen at x, y. */
    public static void tap(int x, int y) {
        settle();
        keypad.pointerPressed(x, y);
        keypad.pointerReleased(x, y);
        settle();
    }

    /** Paints the current canvas into an image of the screen's size, as the phone paints it: in the phone's event
     *  thread, so never beside the phone's own paint. */
    public static Image paint() {
        final Canvas canvas = (Canvas) current();
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        final Throwable[] failed = new Throwable[1];
        display.callSerially(new Runnable() {
            public void run() {
                try {
                    // paint is protected on Canvas; invoking the declared method still runs the
                    // subclass's override.
                    Method paint = Canvas.class.getDeclaredMethod("paint", new Class[] {Graphics.class});
                    paint.setAccessible(true);
                    paint.invoke(canvas, new Object[] {image.getGraphics()});
                } catch (java.lang.reflect.InvocationTargetException e) {
                    // Unwrapped so the canvas's own exception is reported.
                    failed[0] = e.getCause();
                } catch (Exception e) {
                    failed[0] = e;
                }
            }
        });
        // The runnable runs before settle's own marker, so failed is final here, unless the MIDlet
        // ended first and the image was never painted.
        settle();
        if (failed[0] != null) {
            throw new IllegalStateException("paint failed: " + failed[0], failed[0]);
        }
        return image;
    }
}
