// Stand-in for Cardinal Components' ServerTickingComponent: ticked every server tick.
package org.ladysnake.cca.api.v3.component.tick;

import org.ladysnake.cca.api.v3.component.Component;

public interface ServerTickingComponent extends Component {
    void serverTick();
}
