/*
 * Stand-in for Siemens' com.siemens.mp.ui.Image, which no registry serves.
 * The game only probes for this class by name to learn that it runs on a
 * Siemens phone; no member of it is called. It is never packed into the
 * MIDlet jar; the emulator takes it on --classpath to play a Siemens phone.
 */
package com.siemens.mp.ui;

public class Image
{
}
