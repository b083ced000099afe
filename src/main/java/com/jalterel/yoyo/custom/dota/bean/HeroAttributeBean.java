/*
 * Row model for the heroinfo table, holding one hero's identity and stats; it is filled field by
 * field through setters and read through matching getters. The id field carries @Id, and most stat
 * fields name their column with @Property, while name, chenghao, herotype, exp and combatExp carry
 * no column annotation. Stats use three types: int for hp, mp, attack bounds and speed; float for
 * the three attributes, their growths and armor; and String for distance, swing and cast times,
 * trajectory and vision. Unlike the other beans here, it does not implement Serializable.
 */
package com.jalterel.yoyo.custom.dota.bean;

import com.jy.library.db.annotation.Id;
import com.jy.library.db.annotation.Property;
import com.jy.library.db.annotation.Table;

/**
 * 英雄属性表
 */
@Table(name = "heroinfo")
public class HeroAttributeBean {

	/**
	 * 英雄unique id
	 */
	@Id
	private int hid;

	/**
	 * 英雄的名字
	 */
	private String name;

	/**
	 * 英雄的称号
	 */
	private String chenghao;

	/**
	 * 英雄类型
	 */
	private int herotype;

	/**
	 * The image path comes from the dota1img column, the same column name GoodsSimpleItemBean
	 * reads.
	 */
	@Property(column = "dota1img")
	private String img;

	/**
	 * 生命值
	 */
	@Property(column = "shengming")
	private int hp;

	/**
	 * 法力值
	 */
	@Property(column = "falizhi")
	private int mp;

	/**
	 * 力量
	 */
	@Property(column = "liliang")
	private float strength;

	/**
	 * 力量成长
	 */
	@Property(column = "liliangzhang")
	private float strengthGrowth;

	/**
	 * 敏捷
	 */
	@Property(column = "minjie")
	private float legerity;

	/**
	 * 敏捷成长
	 */
	@Property(column = "minjiezhang")
	private float legerityGrowth;

	/**
	 * 智力
	 */
	@Property(column = "zhili")
	private float intelligence;

	/**
	 * 智力成长
	 */
	@Property(column = "zhilizhang")
	private float intelligenceGrowth;

	/**
	 * 攻击下限
	 */
	@Property(column = "gongjixia")
	private int attackMin;

	/**
	 * 攻击上限
	 */
	@Property(column = "gongjishang")
	private int attackMax;

	/**
	 * 攻击距离
	 */
	@Property(column = "gongjifanwei")
	private String attackDistance;

	/**
	 * 移动速度
	 */
	@Property(column = "yidong")
	private int speed;

	/**
	 * 护甲
	 */
	@Property(column = "hujia")
	private float armor;

	/**
	 * 攻击前摇
	 */
	@Property(column = "gongjiqian")
	private String shakeBeforeAttack;

	/**
	 * 攻击后摇
	 */
	@Property(column = "gongjihou")
	private String shakeAfterAttack;

	/**
	 * 施法前摇
	 */
	@Property(column = "shifaqian")
	private String shakeBeforeCast;

	/**
	 * 施法后摇
	 */
	@Property(column = "shifahou")
	private String shakeAfterCast;

	/**
	 * 弹道速度
	 */
	@Property(column = "tandao")
	private String trajectorySpeed;

	/**
	 * 视野 白天
	 */
	@Property(column = "shiyebai")
	private String visionDay;

	/**
	 * 视野 黑夜
	 */
	@Property(column = "shiyehei")
	private String visionNight;

	/**
	 * 经验缩放
	 */
	private String exp;

	/**
	 * 役战经验
	 */
	private String combatExp;

	/**
	 * Leaves ints and floats at 0 and strings null until the setters run.
	 */
	public HeroAttributeBean() {
	}

	public int getHid() {
		return hid;
	}

	public void setHid(int hid) {
		this.hid = hid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChenghao() {
		return chenghao;
	}

	public void setChenghao(String chenghao) {
		this.chenghao = chenghao;
	}

	public int getHerotype() {
		return herotype;
	}

	public void setHerotype(int herotype) {
		this.herotype = herotype;
	}

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getMp() {
		return mp;
	}

	public void setMp(int mp) {
		this.mp = mp;
	}

	/**
	 * The attributes are float, so a fractional value such as 22.5 is kept; an int field would
	 * truncate it to 22.
	 */
	public float getStrength() {
		return strength;
	}

	public void setStrength(float strength) {
		this.strength = strength;
	}

	/**
	 * Growth values are kept separately from base values; nothing here combines them into a
	 * per-level total.
	 */
	public float getStrengthGrowth() {
		return strengthGrowth;
	}

	public void setStrengthGrowth(float strengthGrowth) {
		this.strengthGrowth = strengthGrowth;
	}

	public float getLegerity() {
		return legerity;
	}

	public void setLegerity(float legerity) {
		this.legerity = legerity;
	}

	public float getLegerityGrowth() {
		return legerityGrowth;
	}

	public void setLegerityGrowth(float legerityGrowth) {
		this.legerityGrowth = legerityGrowth;
	}

	public float getIntelligence() {
		return intelligence;
	}

	public void setIntelligence(float intelligence) {
		this.intelligence = intelligence;
	}

	public float getIntelligenceGrowth() {
		return intelligenceGrowth;
	}

	public void setIntelligenceGrowth(float intelligenceGrowth) {
		this.intelligenceGrowth = intelligenceGrowth;
	}

	/**
	 * The attack bounds are set independently, so nothing keeps attackMin at or below attackMax. A
	 * caller showing a range such as 45 to 51 must order the two values itself.
	 */
	public int getAttackMax() {
		return attackMax;
	}

	public void setAttackMax(int attackMax) {
		this.attackMax = attackMax;
	}

	public int getAttackMin() {
		return attackMin;
	}

	public void setAttackMin(int attackMin) {
		this.attackMin = attackMin;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public float getArmor() {
		return armor;
	}

	public void setArmor(float armor) {
		this.armor = armor;
	}

	/**
	 * Returned as stored text, so any numeric use needs the caller to parse it; null means the
	 * setter was never called.
	 */
	public String getAttackDistance() {
		return attackDistance;
	}

	public void setAttackDistance(String attackDistance) {
		this.attackDistance = attackDistance;
	}

	public String getVisionNight() {
		return visionNight;
	}

	public void setVisionNight(String visionNight) {
		this.visionNight = visionNight;
	}

	public String getVisionDay() {
		return visionDay;
	}

	public void setVisionDay(String visionDay) {
		this.visionDay = visionDay;
	}

	public String getTrajectorySpeed() {
		return trajectorySpeed;
	}

	public void setTrajectorySpeed(String trajectorySpeed) {
		this.trajectorySpeed = trajectorySpeed;
	}

	/**
	 * The swing and cast time fields are plain strings with no format imposed here.
	 */
	public String getShakeBeforeAttack() {
		return shakeBeforeAttack;
	}

	public void setShakeBeforeAttack(String shakeBeforeAttack) {
		this.shakeBeforeAttack = shakeBeforeAttack;
	}

	public String getShakeAfterAttack() {
		return shakeAfterAttack;
	}

	public void setShakeAfterAttack(String shakeAfterAttack) {
		this.shakeAfterAttack = shakeAfterAttack;
	}

	public String getShakeBeforeCast() {
		return shakeBeforeCast;
	}

	public void setShakeBeforeCast(String shakeBeforeCast) {
		this.shakeBeforeCast = shakeBeforeCast;
	}

	public String getShakeAfterCast() {
		return shakeAfterCast;
	}

	public void setShakeAfterCast(String shakeAfterCast) {
		this.shakeAfterCast = shakeAfterCast;
	}

	public String getExp() {
		return exp;
	}

	public void setExp(String exp) {
		this.exp = exp;
	}

	public String getCombatExp() {
		return combatExp;
	}

	public void setCombatExp(String combatExp) {
		this.combatExp = combatExp;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

}
