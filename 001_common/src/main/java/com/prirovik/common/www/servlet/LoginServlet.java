/*
 * Logs an operator in by certificate when a signed value is sent, otherwise by code and password.
 * Failures are thrown as BusinessException or BusinessServletException. On success the old session
 * is invalidated and a new one gets the operator, default year and set, and rights. The operator
 * is registered online, the login hook runs, and the reply gives an MD5 key and the new session
 * id.
 */
package com.prirovik.common.www.servlet;

import com.prirovik.common.Config;
import com.prirovik.common.Constants;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.remote.Remote;
import com.prirovik.common.util.Encoder;
import com.prirovik.common.util.UsbKeyUtil;
import com.prirovik.common.www.SessionOperatorFactory;
import com.prirovik.security.MD5Password;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginServlet extends HttpServlet {

	private static final long serialVersionUID = -250414263239835414L;

	public LoginServlet() {
		super();
	}

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@SuppressWarnings("unchecked")
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		HttpSession session = request.getSession();
		String code = request.getParameter(Constants.OPERATOR_CODE);
		String password = request.getParameter(Constants.PASSWORD);
		// An operator code is required on both paths.
		if (code == null || "".equals(code.trim())) {
			throw new BusinessServletException("用户帐号不能为空");
		}

		OperatorDTO operator = null;

		Map map = new HashMap();
		//USB登录
		String signed = request.getParameter(Constants.SIGNED);
		//直接读USB
		String randomNum = request.getParameter(Constants.RANDOMNUM);
		//加密方式
		if (signed != null && !"".equals(signed)) {
			
			//获取加密模式
			String mode = Config.getAttribute(Constants.CAUSBMODE);
			// Null, empty or "true" selects "1", which means signature verification; anything else
			// selects "0".
			if(mode == null || "".equals(mode) || "true".equals(mode.trim())){
				mode = "1";
			}else{
				mode = "0";
			}
			
			// In mode 1 the signature over the random number is verified, and the certificate's
			// serial number and subject name identify the operator.
			if ("1".equals(mode)) {
				//USB加密后数据验证
				map = UsbKeyUtil.approveCertificate(new Object[] { randomNum, signed });

				//获取证书序列号
				String userToken = String.valueOf(map.get(Constants.CASERIALNUM));
				//获取证书主题字符串
				String allUserName = String.valueOf(map.get(Constants.CASUBJECTDN));
				//获取证书主题名称
				int commaIndex = allUserName.indexOf(",");
				// Takes the text from index 3 to the first comma: "CN=op01,OU=x" gives "op01"; a
				// subject without a comma makes substring throw.
				String userName = allUserName.substring(3, commaIndex);
				operator = Remote.getRemoteOperatorService().getOperatorByToken(userToken, userName);
			} else {

				// Mode 0 skips signature checking and only compares the submitted random number
				// with the token stored for that code.
				operator = Remote.getRemoteOperatorService().getOperatorByCode(code);

				if (operator != null) {
					if (!randomNum.equals(operator.getUserToken())) {
						throw new BusinessException("请选择正确的证书！");
					}

				}

			}
			if (operator != null) {
				if (operator.getGuId() == null) {
					throw new BusinessException("输入的帐户[" + code + "]证书不正确，无法登陆系统");
				}
				// 判断登陆方式是否采用USB登陆
				if (operator.getLoginType() == null || "0".equals(operator.getLoginType())) {
					// Password-only accounts, with a null or "0" login type, are cleared here, so
					// the final guard reports the account as missing.
					operator = null;
				} else {
					// Type "2" (mixed) needs the code and the password to match; any other type
					// needs only the code to match.
					if ("2".equals(operator.getLoginType())) {

						if (!operator.getCode().equals(code) || !MD5Password.checkPassword(operator.getPassword(), password)) {

							throw new BusinessException("当前帐户采用混合登录模式，登录名或者密码不正确，无法登陆系统");
						}
					} else {
						if (!operator.getCode().equals(code)) {
							throw new BusinessException("输入的帐户[" + code + "]证书不正确，无法登陆系统");
						}
					}
				}
			}

		} else {
			//代表前面未插入USB
			if (code == null || "".equals(code)) {
				throw new BusinessException("请输入用户名称或者插入正确的USB");
			}

			// Password path: the account must exist, the password must be non-blank, and it must
			// match the stored hash.
			operator = Remote.getRemoteOperatorService().getOperatorByCode(code);
			if (operator == null) {

				throw new BusinessException("此帐号[" + code + "]不存在");
			}

			//判断密码是否为空
			if (password == null || "".equals(password.trim())) {

				throw new BusinessException("密码不能为空，请输入密码");
			}

			if (!MD5Password.checkPassword(operator.getPassword(), password)) {

				throw new BusinessException("输入的帐户[" + code + "]密码不正确，无法登陆系统");
			}

			// 判断登陆方式是否采用USB登陆
			if (operator.getLoginType() != null && !"0".equals(operator.getLoginType())) {
				// Any login type other than null or "0" is refused here even with a correct
				// password, because those accounts must use the certificate.
				String mode = "";
				if ("1".equals(operator.getLoginType())) {
					mode = "USB登录";
				} else {
					mode = "混合登录";
				}

				throw new BusinessException("当前帐号[" + code + "]采用" + mode + "模式，请插入USB！");
			}

		}

		// Rejects a null operator and a guid that is null or 0.
		if (operator == null || operator.getGuId() == null || new Long(0).equals(operator.getGuId())) {
			throw new BusinessException("此帐号[" + code + "]不存在");

		}
		// 登录成功后换用新的会话，登录前的会话作废
		session.invalidate();
		// A fresh session; invalidating the old one also runs SessionDestroyedListener, which
		// deletes the old session's online record.
		session = request.getSession();
		session.setAttribute(Constants.USER_SESSION_NAME, operator);

		String ip = request.getRemoteAddr();
		String sessionId = session.getId();
		// The key is the MD5 of "code@sessionId:serverAddress" built with the new session's id.
		String key = Encoder.str2md5(code + "@" + session.getId() + ":" + InetAddress.getLocalHost().getHostAddress());
		String appCode = Config.getAttribute(Constants.APPLICATION_CODE);
		// The array holds year, year name, set id and set name in slots 0 to 3; slot 2 is cast to
		// Integer for the rights lookup.
		Object[] yearSet = Remote.getRemoteOperatorService().getDefaultYearSet(operator.getGuId(), appCode);
		Remote.getRemoteOnlineUserService().register(key, ip, appCode, sessionId, operator);
		Set funcs = Remote.getRemoteFunctionService().getFunctionsByOperGuId(operator.getGuId(), appCode, (Integer) yearSet[2]);
		session.setAttribute(Constants.CURRENT_YEAR_IN_SESSION, yearSet[0]);
		session.setAttribute(Constants.CURRENT_YEAR_NAME_IN_SESSION, yearSet[1]);
		session.setAttribute(Constants.CURRENT_SET_ID_IN_SESSION, yearSet[2]);
		session.setAttribute(Constants.CURRENT_SET_NAME_IN_SESSION, yearSet[3]);
		session.setAttribute(Constants.USER_RIGHT_SESSION_NAME, funcs);

		// Runs after every session attribute is set, so the hook can read them.
		SessionOperatorFactory.getOperator().excute(session, operator);

		response.setContentType("text/html;charset=UTF-8");
		PrintWriter out = response.getWriter();
		out.print("<result>");
		out.print("<key>");
		out.print(key);
		out.print("</key>");
		out.print("<sessionId>");
		out.print(sessionId);
		out.print("</sessionId>");
		out.print("</result>");
		out.flush();
		out.close();
	}
}
