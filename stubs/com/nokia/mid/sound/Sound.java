// Stand-in for the phone's Nokia UI API (com.nokia.mid.sound.Sound), which no registry serves.
// The speaker is the phone's: this plays nothing.
package com.nokia.mid.sound;

public class Sound {

    public Sound(byte[] data, int type) {
    }

    public void play(int loops) {
    }

    public void stop() {
    }
}
