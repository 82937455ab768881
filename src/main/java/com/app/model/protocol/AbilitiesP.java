/*
 * Response carrying a list of GroupAbilitie items plus BaseProtocol's error fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.GroupAbilitie;

import java.util.List;

public class AbilitiesP extends BaseProtocol {
    public List<GroupAbilitie> abilities;

    public List<GroupAbilitie> getAbilities() { return abilities; }
}
