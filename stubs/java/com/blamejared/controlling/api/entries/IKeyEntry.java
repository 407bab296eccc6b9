// Stand-in for Controlling's key entry type, which can't be had here.
package com.blamejared.controlling.api.entries;

import net.minecraft.client.KeyMapping;

public interface IKeyEntry {
    KeyMapping getKey();
}
