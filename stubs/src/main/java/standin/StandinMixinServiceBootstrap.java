// Stand-in for Fabric Loader's Mixin service bootstrap: names the service class; nothing to prepare.
package standin;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

public class StandinMixinServiceBootstrap implements IMixinServiceBootstrap {
    @Override public String getName() { return "Standin"; }
    @Override public String getServiceClassName() { return StandinMixinService.class.getName(); }
    @Override public void bootstrap() { }
}
