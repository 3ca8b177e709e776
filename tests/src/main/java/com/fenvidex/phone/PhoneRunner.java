package com.fenvidex.phone;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.InitializationError;

/**
 * Runs a test class as MicroEmulator runs a MIDlet: the module's classes (and the test) are loaded through the
 * emulator's MIDlet class loader, so that they see the phone (resources, RMS, threads) as in the emulator's window.
 */
public class PhoneRunner extends BlockJUnit4ClassRunner {

    /**
     * JUnit runs the class returned by Phone.load, not the one it was handed.
     */
    public PhoneRunner(Class testClass) throws InitializationError {
        super(Phone.load(testClass));
    }
}
