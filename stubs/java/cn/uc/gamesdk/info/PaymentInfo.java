// Stand-in for the UC game SDK's PaymentInfo (cn.uc.gamesdk.info): what the game asks to pay for.
// Part of a sign-in/billing stand-in that answers "not signed in"/"not paid"; only a test's own call
// to UCGameSDK.setPaidForTest changes that.
package cn.uc.gamesdk.info;

public class PaymentInfo {

	private boolean allowContinuousPay;
	private String customInfo;
	private int serverId;
	private String roleId;
	private String roleName;
	private String grade;

	public void setAllowContinuousPay(boolean allowContinuousPay) {
		this.allowContinuousPay = allowContinuousPay;
	}

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}
}
