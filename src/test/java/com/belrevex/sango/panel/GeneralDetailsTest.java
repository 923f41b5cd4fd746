/*
 * Opens one officer's details from the player's general panel and works the details panel by
 * pressing at coordinates taken from the panel's own constants. In turn it learns a skill from a
 * book, chooses a tactic, resets the skills with an item, and puts on a sword. Each change is
 * checked in the activity's officer. The tactic and the sword are also checked in the saved local
 * officer and on the server. Then 侦察术 on 曹孟德's main city opens his officer read-only, and there
 * the same presses send no request and leave the same activity on top.
 */
package com.belrevex.sango.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.belrevex.sango.model.UserInfo;
import com.belrevex.sango.model.proto.Officer;

import android.view.View;
import standin.Host;

/** An officer's details (skills, tactic, equipment) and the read-only view of another player's officer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GeneralDetailsTest {

	@Test
	public void learnTacticResetEquipThenSpyOnAnotherOfficer() throws Exception {
		Host host = OfficersHost.start("GeneralDetailsTest", "{itemlist:[{xmlid:3101,num:1},{xmlid:753,num:1},{xmlid:3,num:1}],"
				+ " equiplist:[{equipid:9001,xmlid:2001,level:1,durability:100,inbag:true}],"
				+ " officerlist:[{id:501, xmlid:11, level:5, station:1, energy:6, skillnum:2, " + GeneralPanelTest.EQUIPS + "}]}",
				"{maincity:{officerid:601}, officerlist:[{id:601, xmlid:12, level:9, station:3, cityid:1, skillnum:1, "
						+ GeneralPanelTest.EQUIPS + "}]}");
		OfficersHost.engine(host, "showGeneralPanel", 0, -1, "m", "10001", -1, 1, 2);
		// Pressing the first row's head opens the details, which are then taken from the top of
		// the activity stack.
		OfficersHost.press(host, OfficersHost.cell(host, 0, com.belrevex.sango.R.id.general_head_id));
		GeneralDetailsActivity details = (GeneralDetailsActivity) host.top();
		host.shot("details");

		// an empty skill slot: learn the skill book 3101
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.KILL_LOGO_HELF_X - 5, GeneralDetailsPanel.KILL_LOGO_START_Y + 5);
		OfficersHost.pickFirstItem(host);
		host.settle(() -> details.getmGeneral().getSkillsCount() == 1, 5000);
		assertEquals(3101, details.getmGeneral().getSkills(0));
		// Book 3101 becomes the only skill and raises the attack enhance rate to 0.1, compared as
		// a float with a 1e-6 tolerance.
		assertEquals(0.1f, details.getmGeneral().getSkillenhance().getAttackenhancerate(), 1e-6);

		// the tactic: 全力出击 (the third row)
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.NOR_TACTICS_X + 5, GeneralDetailsPanel.NOR_TACTICS_Y + 5);
		// The tactic rows are each TACTICS_SELECT_ITEM_H tall, so two row heights plus 20 lands
		// inside the third row, which the next line waits to see as withdrawtype 3.
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.TACTICS_SELECT__BG_X + 20,
				GeneralDetailsPanel.TACTICS_SELECT__BG_Y + GeneralDetailsPanel.TACTICS_SELECT_ITEM_H * 2 + 20);
		host.settle(() -> details.getmGeneral().getWithdrawtype() == 3, 5000);
		host.shot("learned");

		// 重修技能 with 洗髓丹, confirmed
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.REPEARTKILL_BTN_X + 5, GeneralDetailsPanel.REPEARTKILL_BTN_Y + 5);
		OfficersHost.pickFirstItem(host);
		host.tapDialog("message_clear_sure");
		// Once the reset is confirmed, the officer's skill count falls back to 0.
		host.settle(() -> details.getmGeneral().getSkillsCount() == 0, 5000);

		// 更换装备: the sword from the bag into the weapon slot, saved
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.CHANGE_EQUIP_TEXT_X + 5, GeneralDetailsPanel.CHANGE_EQUIP_TEXT_Y + 5);
		View clothes = host.view("general_changeclothespanel");
		// The sword pressed in the equipment area goes into the weapon slot, which the checks read
		// as index 2 of the equip list.
		OfficersHost.press(host, clothes, GeneralChangeClothes.EQUIP_RECT_X + 5, GeneralChangeClothes.EQUIP_RECT_Y + 5);
		host.shot("clothes");
		// Save is pressed at the centre of its button: half its width and half its height in from
		// its corner.
		OfficersHost.press(host, clothes, GeneralChangeClothes.SAVE_BUTTON_X + GeneralChangeClothes.SAVE_BUTTON_W / 2,
				GeneralChangeClothes.SAVE_BUTTON_Y + GeneralChangeClothes.SAVE_BUTTON_H / 2);
		host.settle(() -> host.view("general_detailspanel") != null, 5000);
		assertEquals(9001, details.getmGeneral().getEquiplist(2).getEquipid());
		host.tap("debutton");
		// After leaving the details, the local officer and the server's copy must both show tactic
		// 3 and equip 9001 in slot 2.
		Officer saved = GeneralPanelTest.officer(501);
		assertEquals(3, saved.getWithdrawtype());
		assertEquals(9001, saved.getEquiplist(2).getEquipid());
		Officer onServer = OfficersHost.officer(OfficersHost.demo(host.server).state, "501");
		assertEquals(3, onServer.getWithdrawtype());
		assertEquals(9001, onServer.getEquiplist(2).getEquipid());

		// 侦察术 on 曹孟德's main city shows its officer, read-only
		OfficersHost.engine(host, "TreasureDialog", 1, -1, -1, 601, new byte[0], "m", "10002");
		// The item at index 1 in the picker opens officer 601's details for the city named in the
		// call.
		OfficersHost.pickItem(host, 1);
		host.settle(() -> host.top() instanceof GeneralDetailsActivity, 5000);
		GeneralDetailsActivity spy = (GeneralDetailsActivity) host.top();
		assertEquals(601, spy.getmGeneral().getId());
		// The request count is taken before the presses; it is unchanged after them, and the same
		// activity is still on top, so the read-only view acted on neither press.
		int asked = host.server.requests().size();
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.NOR_TACTICS_X + 5, GeneralDetailsPanel.NOR_TACTICS_Y + 5);
		OfficersHost.press(host, panel(host), GeneralDetailsPanel.REPEARTKILL_BTN_X + 5, GeneralDetailsPanel.REPEARTKILL_BTN_Y + 5);
		assertEquals(asked, host.server.requests().size());
		assertTrue(host.top() == spy);
		host.shot("spy");
	}

	private static View panel(Host host) {
		return host.view("general_detailspanel");
	}
}
