/*
 * Stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which no
 * registry serves: a Canvas in full screen mode with the soft key codes of
 * Nokia phones. Only what NokiaCloseableCanvas uses. It is never packed into
 * the MIDlet jar; the emulator takes it on --classpath to play a Nokia phone.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Nokia's FullCanvas throws IllegalStateException on addCommand. This one accepts commands.
 */
public abstract class FullCanvas extends Canvas
{
    public static final int KEY_SOFTKEY1 = -6;
    public static final int KEY_SOFTKEY2 = -7;
    public static final int KEY_SOFTKEY3 = -5;

    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
