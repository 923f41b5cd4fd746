/*
 * Mutable record with public fields and no methods; every int starts at 0 until a caller assigns
 * it.
 */
package com.belrevex.sango.model;

//得到驿站的POJO乡，分配到哪个位置的武将
public class LodgeOfficer {
	public int lodgeRecordId;// 记录
	public int officerXmlId;
	public int namePosition;
	public int skillNum;
	
	public int hp;// 血量
	public int attack;
	public int defence;

	// 内政技能Id
	public int inbornSkillId;
}
