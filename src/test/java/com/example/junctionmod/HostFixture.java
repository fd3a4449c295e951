package com.example.junctionmod;

import host.Host;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A started server in a fresh world with the op player "Dev" joined as the client player. */
public abstract class HostFixture {
    @TempDir
    protected Path world;
    protected ServerPlayer dev;

    @BeforeEach
    void startHost() {
        Host.startServer(world);
        dev = Host.joinClient("Dev", 4);
    }

    @AfterEach
    void stopHost() {
        Host.stop();
    }
}
