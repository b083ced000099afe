/*
 * Checks that filterDescribeString removes the opening tag of each of five colour names and every
 * closing tag, keeping the text between them.
 */
package com.jalterel.yoyo.custom.dota;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UIHelperTest {

	@Test
	public void filterDescribeStringStripsEveryColourTag() {
		assertEquals("Stun 2s, +10 dmg, slow, heal, Skill",
				UIHelper.filterDescribeString("[ct red]Stun[/ct] 2s, [ct orange]+10[/ct] dmg, [ct yellow]slow[/ct], "
						+ "[ct green]heal[/ct], [ct orange_skill]Skill[/ct]"));
	}
}
