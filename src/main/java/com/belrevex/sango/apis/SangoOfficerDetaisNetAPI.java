package com.belrevex.sango.apis;

import com.belrevex.sango.constants.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公用的基于json数据的服务接口
 * 
 * 这是单例
 */
public class SangoOfficerDetaisNetAPI extends AbstractDataProvider {

	/**
	 * Created lazily by getInstance. All callers share this one instance and therefore its single
	 * reqParameters field.
	 */
	private static SangoOfficerDetaisNetAPI netService;

	private String reqParameters;

	private SangoOfficerDetaisNetAPI() {
	}

	public static SangoOfficerDetaisNetAPI getInstance() {
		if (netService == null) {
			netService = new SangoOfficerDetaisNetAPI();
		}
		return netService;
	}

	/**
	 * 公用的基于json数据的服务接口
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            请求参数内容
	 * @param _type
	 *            数据类型
	 * @return 返回的json数据
	 */
	public JSONObject publicNetIntface(String serviceName, String methodName,
			String params, int _type) {

		type = _type;
		method = "POST";
		// params is appended directly after methodName with no separator added; the methods below
		// build the URL the same way.
		reqParameters = Constants.sangoURL + serviceName + "/" + methodName
				+ params;

		JSONObject result = super.getJSONObjData();
		// Cleared once the request returns, so getParameters yields null until the next call sets
		// it again.
		reqParameters = null;
		// Returns null when no reply came. Otherwise the raw reply is returned, and the caller
		// must check its status itself.
		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * 学习技能
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            参数
	 * @param _type
	 *            请求类型
	 * @return 返回的json数据
	 */
	public JSONObject learnSkillRestSkill(String serviceName,
			String methodName, String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = Constants.sangoURL + serviceName + "/" + methodName
				+ params;

		JSONObject result = super.getJSONObjData();
		reqParameters = null;
		if (result == null) {
			return null;
		}

		return result;

	}

	/**
	 * 遣散武将
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            参数
	 * @param _type
	 *            请求类型
	 * @return 返回的json数据
	 */
	public JSONObject dismiss(String serviceName, String methodName,
			String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = Constants.sangoURL + serviceName + "/" + methodName
				+ params;

		JSONObject result = super.getJSONObjData();
		reqParameters = null;
		if (result == null) {
			return null;
		}
		return result;
	}

	/**
	 * 换装
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            参数
	 * @param _type
	 *            请求类型
	 * @return 返回的json数据
	 */
	public JSONObject changeEquip(String serviceName, String methodName,
			String params, int _type) {
		type = _type;
		method = "POST";
		reqParameters = Constants.sangoURL + serviceName + "/" + methodName
				+ params;

		JSONObject result = super.getJSONObjData();
		reqParameters = null;
		if (result == null) {
			return null;
		}

		return result;
	}

	/**
	 * 修改武将的撤退值
	 * 
	 * @param serviceName
	 *            服务名称
	 * @param methodName
	 *            方法名称
	 * @param params
	 *            参数
	 * @param _type
	 *            请求类型
	 * @return 是否成功
	 */
	public boolean resetOfficerWithdrawType(String serviceName,
			String methodName, String params, int _type) {
		// Returns true only when the reply has status "2". A null reply, a missing status (left
		// null after the caught JSONException) or any other value gives false.
		this.type = _type;

		method = "POST";
		reqParameters = Constants.sangoURL + serviceName + "/" + methodName
				+ params;

		JSONObject result = super.getJSONObjData();

		if (result == null) {
			return false;
		} else {

			String status = null;
			try {
				status = result.getString("status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			reqParameters = null;

			if ("2".equals(status)) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 告诉父类请求的参数是什么
	 */
	@Override
	protected String getParameters() {
		return reqParameters;
	}

}
