/*
 * Stand-in for Samsung's com.samsung.util.AudioClip, which no registry
 * serves. The game only probes for this class by name to learn that it runs
 * on a Samsung phone; no member of it is called. It is never packed into the
 * MIDlet jar; the emulator takes it on --classpath to play a Samsung phone.
 */
package com.samsung.util;

public class AudioClip
{
}
