package com.example.junctionmod.vorial;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import com.example.junctionmod.tertserskill.TertserSkill;
import org.junit.jupiter.api.Test;

class VorialCapabilityTest extends HostFixture {
    @Test
    void capabilitiesAreRegisteredOnTheModBusAndAttachedToPlayers() {
        assertNotNull(VorialCapability.INSTANCE);
        assertTrue(dev.getCapability(VorialCapability.INSTANCE).isPresent());
        assertTrue(dev.getCapability(TertserSkill.INSTANCE).isPresent());
    }
}
