/*
 * Wraps the rule list returned by SpamRefuseModel.getSpamRules.
 */
package com.draderix.view.module.setting.model;

import java.util.List;

public class SpamRules {
    public List<SpamRule> rules;
}
