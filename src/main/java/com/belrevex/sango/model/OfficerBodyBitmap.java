/*
 * Builds and holds the bitmaps for an officer's body parts. Before initOfficerRes runs, the caller
 * sets general and mcontext, and supplies both plist maps through setEquip4Animation and
 * setEquipActor. initOfficerRes then loads the shared head and walks the officer's equipment,
 * routing each piece by its actor type to a setter that swaps in new part bitmaps. destroyBodyRes
 * recycles every bitmap and nulls the fields.
 */
package com.belrevex.sango.model;

import java.util.Map;
import java.util.Vector;

import android.content.Context;
import android.graphics.Bitmap;

import com.belrevex.sango.model.proto.Equip;
import com.belrevex.sango.model.proto.Officer;
import com.belrevex.util.Tool;

/**
 * 武将全身像的各个部件图，由 Tool.drawGeneralBody 按层次画出。
 * 部件随装备变化：头盔 → helmet；铠甲 → body、四段手臂和右腿；兵器 → weapon；坐骑 → horse；
 * head 为光头，所有武将共用。
 *
 * equip4animation.plist 以装备 xmlid（字符串）为键，值是“部件名 → 部件”的字典；
 * 键 "head" 直接对应头部部件。每个部件有 image（图片路径，不带 .png，按装备等级取
 * _1、_2… 的图）、anchor（"{x,y}"，图片上的锚点像素）和 position（"{x,y}"，相对人物中心的位置）。
 * equips.plist 以装备 xmlid 为键，其中 actor（Helmet/Armor/Arm/Horse）决定装备的部位。
 */
public class OfficerBodyBitmap {
	public Officer general;
	public Context mcontext;

	/**
	 * Raw maps read with casts. A missing key, or a value of the wrong type, fails with
	 * NullPointerException or ClassCastException when the parts are built.
	 */
	private Map equip4Animation;
	private Map equipActor;

	public BodyUnit head;
	public BodyUnit helmet;
	public BodyUnit body;
	public BodyUnit arm_left_up;
	public BodyUnit arm_left_bottom;
	public BodyUnit arm_right_up;
	public BodyUnit arm_right_bottom;
	public BodyUnit leg_right;
	public BodyUnit weapon;
	public BodyUnit horse;

	/**
	 * 一个部件：图片、锚点，以及位置 (tx, ty)。
	 */
	public static class BodyUnit {
		private Bitmap unit_image;
		private float[] anchor;
		public float tx;
		public float ty;

		public Bitmap getUnit_image() {
			return unit_image;
		}

		public float[] getAnchor() {
			return anchor;
		}
	}

	public void setEquip4Animation(Map equip4Animation) {
		this.equip4Animation = equip4Animation;
	}

	public void setEquipActor(Map equipActor) {
		this.equipActor = equipActor;
	}

	/**
	 * 按 general 身上的装备装配全身部件。
	 */
	public void initOfficerRes() {
		// The head is loaded at level 0, since it does not depend on equipment.
		head = createUnit((Map) equip4Animation.get("head"), 0);
		Vector<Equip> equips = general.getEquiplistVector();
		for (int i = 0; i < equips.size(); i++) {
			Equip equip = equips.get(i);
			String xmlId = equip.getXmlid() + "";
			// Every equipped xmlid needs an entry with an "actor" key in equipActor. Otherwise get
			// returns null and this call throws NullPointerException.
			String actor = ((Map) equipActor.get(xmlId)).get("actor").toString();
			// Actor values other than these four are skipped, leaving those parts as they were. If
			// two items map to the same part, the later one in the vector wins.
			if (actor.equals("Helmet")) {
				setHelmetWithXMLId(xmlId, equip.getLevel());
			} else if (actor.equals("Armor")) {
				setArmorWithXMLId(xmlId, equip.getLevel());
			} else if (actor.equals("Arm")) {
				setWeaponWithXMLId(xmlId, equip.getLevel());
			} else if (actor.equals("Horse")) {
				setHorseWithXMLId(xmlId, equip.getLevel());
			}
		}
	}

	public void setHelmetWithXMLId(String xmlId, int level) {
		Map parts = (Map) equip4Animation.get(xmlId);
		helmet = replaceUnit(helmet, (Map) parts.get("helmet"), level);
	}

	/**
	 * Armor replaces six parts at once, so its plist entry must define all six. A missing one
	 * makes createUnit throw.
	 */
	public void setArmorWithXMLId(String xmlId, int level) {
		Map parts = (Map) equip4Animation.get(xmlId);
		body = replaceUnit(body, (Map) parts.get("body"), level);
		arm_left_up = replaceUnit(arm_left_up, (Map) parts.get("arm_left_up"), level);
		arm_left_bottom = replaceUnit(arm_left_bottom, (Map) parts.get("arm_left_bottom"), level);
		arm_right_up = replaceUnit(arm_right_up, (Map) parts.get("arm_right_up"), level);
		arm_right_bottom = replaceUnit(arm_right_bottom, (Map) parts.get("arm_right_bottom"), level);
		leg_right = replaceUnit(leg_right, (Map) parts.get("leg_right"), level);
	}

	public void setWeaponWithXMLId(String xmlId, int level) {
		Map parts = (Map) equip4Animation.get(xmlId);
		weapon = replaceUnit(weapon, (Map) parts.get("weapon"), level);
	}

	public void setHorseWithXMLId(String xmlId, int level) {
		Map parts = (Map) equip4Animation.get(xmlId);
		horse = replaceUnit(horse, (Map) parts.get("horse"), level);
	}

	/**
	 * 回收全部部件图。之后要重新 initOfficerRes 才能再画。
	 */
	public void destroyBodyRes() {
		head = recycle(head);
		helmet = recycle(helmet);
		body = recycle(body);
		arm_left_up = recycle(arm_left_up);
		arm_left_bottom = recycle(arm_left_bottom);
		arm_right_up = recycle(arm_right_up);
		arm_right_bottom = recycle(arm_right_bottom);
		leg_right = recycle(leg_right);
		weapon = recycle(weapon);
		horse = recycle(horse);
	}

	/**
	 * Recycles the old bitmap before loading the new one, so a replaced part does not keep its
	 * bitmap alive.
	 */
	private BodyUnit replaceUnit(BodyUnit old, Map part, int level) {
		recycle(old);
		return createUnit(part, level);
	}

	private BodyUnit createUnit(Map part, int level) {
		BodyUnit unit = new BodyUnit();
		unit.unit_image = Tool.initAssetBitmapByLevel(mcontext, part.get("image").toString(), level);
		unit.anchor = Tool.analysisAnchor(part.get("anchor").toString());
		// position uses the same "{x,y}" parser as anchor: element 0 is x and element 1 is y.
		float[] position = Tool.analysisAnchor(part.get("position").toString());
		unit.tx = position[0];
		unit.ty = position[1];
		return unit;
	}

	/**
	 * Always returns null, so each caller can recycle and drop its reference in one assignment. A
	 * null unit or a null image is ignored.
	 */
	private BodyUnit recycle(BodyUnit unit) {
		if (unit != null && unit.unit_image != null) {
			unit.unit_image.recycle();
		}
		return null;
	}
}
