/*
 * Passes the ModDimensions.INTERSTICE level and (5.5, -70, 7.5) to dev.m_8999_, sets food level
 * 17, m_20334_ (0.3, -3, 0) and f_19789_ 12. It then checks that one Host.tick() gives m_20182_
 * (5.5, 300, 7.5), m_20184_ Vec3.f_82478_, f_19789_ 0, m_21223_ 20 and no titles. After
 * Host.tick(100), m_21223_ must be 10 and exactly two titles must have arrived.
 */
package com.example.junctionmod.world;

import static org.junit.jupiter.api.Assertions.*;

import com.example.junctionmod.HostFixture;
import host.Host;
import java.util.List;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class IntersticeHandlerTest extends HostFixture {
    @Test
    void theIntersticeLiftsFallersDecaysAndWhispers() {
        dev.m_8999_(Host.server.m_129880_(ModDimensions.INTERSTICE), 5.5, -70, 7.5, 0, 0);
        dev.m_36324_().hostSetFoodLevel(17);
        dev.m_20334_(0.3, -3, 0);
        dev.f_19789_ = 12;
        Host.tick();
        assertEquals(new Vec3(5.5, 300, 7.5), dev.m_20182_());
        assertEquals(Vec3.f_82478_, dev.m_20184_());
        assertEquals(0, dev.f_19789_);
        assertEquals(20.0f, dev.m_21223_());
        assertTrue(dev.hostTitles.isEmpty());

        Host.tick(100);
        assertEquals(10.0f, dev.m_21223_()); // 2.0 of interstice_decay every 20 ticks
        List<String> titles = dev.hostTitles;
        assertEquals(2, titles.size(), titles.toString());
        assertEquals("§4§k|||||", titles.get(0));
        assertTrue(titles.get(1).startsWith("§c") && titles.get(1).endsWith("..."), titles.get(1));
    }
}
