package com.prirovik.stubs.platform;

import com.prirovik.common.dto.ApplicationDTO;
import com.prirovik.common.dto.OperatorDTO;
import com.prirovik.common.remote.RemoteApplicationService;
import com.prirovik.common.remote.RemoteFunctionService;
import com.prirovik.common.remote.RemoteMessageService;
import com.prirovik.common.remote.RemoteOnlineUserService;
import com.prirovik.common.remote.RemoteOperatorService;
import com.prirovik.common.remote.RemoteParamService;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * Stand-in for the platform's Hessian services (stubs/platform), not the real platform server.
 * It answers from platform-data.xml and keeps what is written to it in memory.
 */
public class PlatformServices implements RemoteApplicationService, RemoteOperatorService, RemoteOnlineUserService,
		RemoteFunctionService, RemoteParamService, RemoteMessageService {

	private final Element data;

	/** "operGuId@appCode" to {year, setId} */
	private final Map defaultYearSets = new HashMap();

	/** "appCode@year@setId" to name to Set of values */
	private final Map params = new HashMap();

	/** login key to operator, and "sessionId@appCode" to login key */
	private final Map onlineOperators = new HashMap();
	private final Map onlineSessions = new HashMap();

	/** "messageGuId@operatorGuId" of the messages read */
	private final Set readMessages = new HashSet();

	public PlatformServices() throws Exception {
		Document doc = new SAXReader().read(getClass().getResource("/platform-data.xml"));
		data = doc.getRootElement();
		for (Iterator it = data.elementIterator("operator"); it.hasNext();) {
			Element operator = (Element) it.next();
			for (Iterator d = operator.elementIterator("default"); d.hasNext();) {
				Element def = (Element) d.next();
				defaultYearSets.put(operator.attributeValue("guId") + "@" + def.attributeValue("app"),
						new Integer[] { Integer.valueOf(def.attributeValue("year")), Integer.valueOf(def.attributeValue("set")) });
			}
		}
		for (Iterator it = data.elementIterator("param"); it.hasNext();) {
			Element param = (Element) it.next();
			Map scope = scope(param.attributeValue("app"), Integer.valueOf(param.attributeValue("year")),
					Integer.valueOf(param.attributeValue("set")));
			Set values = (Set) scope.get(param.attributeValue("name"));
			if (values == null) {
				values = new HashSet();
				scope.put(param.attributeValue("name"), values);
			}
			values.add(param.attributeValue("value"));
		}
	}

	private Element find(String name, String attribute, Object value) {
		for (Iterator it = data.elementIterator(name); it.hasNext();) {
			Element element = (Element) it.next();
			if (String.valueOf(value).equals(element.attributeValue(attribute))) {
				return element;
			}
		}
		return null;
	}

	// applications

	public synchronized Map getApplications() {
		Map map = new HashMap();
		for (Iterator it = data.elementIterator("application"); it.hasNext();) {
			Element app = (Element) it.next();
			ApplicationDTO dto = new ApplicationDTO();
			dto.setGuId(Long.valueOf(app.attributeValue("guId")));
			dto.setCode(app.attributeValue("code"));
			dto.setName(app.attributeValue("name"));
			dto.setIsSetAuth(app.attributeValue("isSetAuth"));
			dto.setFunctionLog(app.attributeValue("functionLog"));
			map.put(dto.getCode(), dto);
		}
		return map;
	}

	public synchronized String[] getApplicationAuthInfo(Long appGuId, Integer year, Integer setId) {
		Element app = find("application", "guId", appGuId);
		return app == null ? null : new String[] { app.attributeValue("operAuth"), app.attributeValue("enterAuth") };
	}

	// operators

	private OperatorDTO operator(Element element) {
		if (element == null) {
			return null;
		}
		OperatorDTO dto = new OperatorDTO();
		dto.setGuId(Long.valueOf(element.attributeValue("guId")));
		dto.setCode(element.attributeValue("code"));
		dto.setName(element.attributeValue("name"));
		dto.setPassword(element.attributeValue("password"));
		dto.setLoginType(element.attributeValue("loginType"));
		dto.setUserToken(element.attributeValue("userToken"));
		return dto;
	}

	public synchronized OperatorDTO getOperatorByCode(String code) {
		return operator(find("operator", "code", code));
	}

	public synchronized OperatorDTO getOperatorByToken(String userToken, String userName) {
		Element element = find("operator", "userToken", userToken);
		return element != null && element.attributeValue("cn").equals(userName) ? operator(element) : null;
	}

	public synchronized Object[] getDefaultYearSet(Long operatorGuId, String appCode) {
		Integer[] yearSet = (Integer[]) defaultYearSets.get(operatorGuId + "@" + appCode);
		if (yearSet == null) {
			return null;
		}
		return new Object[] { yearSet[0], find("year", "id", yearSet[0]).attributeValue("name"), yearSet[1],
				find("set", "id", yearSet[1]).attributeValue("name") };
	}

	public synchronized void setDefaultYearSet(Long operatorGuId, String appCode, Integer year, Integer setId) {
		Integer[] old = (Integer[]) defaultYearSets.get(operatorGuId + "@" + appCode);
		defaultYearSets.put(operatorGuId + "@" + appCode, new Integer[] { year != null ? year : old[0],
				setId != null ? setId : old[1] });
	}

	// online users

	public synchronized OperatorDTO register(String key, String ip, String appCode, String sessionId,
			OperatorDTO operator) {
		if (operator != null) {
			onlineOperators.put(key, operator);
		} else {
			operator = (OperatorDTO) onlineOperators.get(key);
			if (operator == null) {
				return null;
			}
		}
		onlineSessions.put(sessionId + "@" + appCode, key);
		return operator;
	}

	public synchronized void delete(String sessionId, String appCode) {
		Object key = onlineSessions.remove(sessionId + "@" + appCode);
		if (key != null && !onlineSessions.containsValue(key)) {
			onlineOperators.remove(key);
		}
	}

	/** The sessions registered now, as "sessionId@appCode". */
	public synchronized Set getOnlineSessions() {
		return new HashSet(onlineSessions.keySet());
	}

	// functions

	private List functions(Long operatorGuId, String appCode, Integer setId) {
		Element operator = find("operator", "guId", operatorGuId);
		return operator == null ? new ArrayList() : operator.selectNodes(
				"function[@app='" + appCode + "' and @set='" + setId + "']");
	}

	public synchronized String getMenuByOperGuId(Long operatorGuId, String appCode, Integer setId) {
		Element menu = DocumentHelper.createElement("menu");
		for (Iterator it = functions(operatorGuId, appCode, setId).iterator(); it.hasNext();) {
			Element function = (Element) it.next();
			menu.addElement("item").addAttribute("code", function.attributeValue("code"))
					.addAttribute("name", function.attributeValue("name"));
		}
		return menu.asXML();
	}

	public synchronized Set getFunctionsByOperGuId(Long operatorGuId, String appCode, Integer setId) {
		Set codes = new HashSet();
		for (Iterator it = functions(operatorGuId, appCode, setId).iterator(); it.hasNext();) {
			codes.add(((Element) it.next()).attributeValue("code"));
		}
		return codes;
	}

	// params

	private Map scope(String appCode, Integer year, Integer setId) {
		String key = appCode + "@" + year + "@" + setId;
		Map scope = (Map) params.get(key);
		if (scope == null) {
			scope = new HashMap();
			params.put(key, scope);
		}
		return scope;
	}

	public synchronized Map getParams(String appCode, Integer year, Integer setId) {
		return new HashMap(scope(appCode, year, setId));
	}

	public synchronized void setParam(String code, String value, String appCode, Integer year, Integer setId) {
		Set values = new HashSet();
		values.add(value);
		scope(appCode, year, setId).put(code, values);
	}

	public synchronized void setParams(String code, Set values, String appCode, Integer year, Integer setId) {
		scope(appCode, year, setId).put(code, new HashSet(values));
	}

	// messages, in the order RemoteMessageService declares: application, year, set, operator

	/** from is included where fromCompare is 0, left out where it is 1 */
	private String messages(Long appGuId, Integer year, Integer setId, Long operatorGuId, boolean authOnly,
			String from, int fromCompare, String until) {
		Element result = DocumentHelper.createElement("messages");
		for (Iterator it = data.elementIterator("message"); it.hasNext();) {
			Element message = (Element) it.next();
			String to = message.attributeValue("operator");
			String date = message.attributeValue("date");
			if (String.valueOf(appGuId).equals(message.attributeValue("app"))
					&& String.valueOf(setId).equals(message.attributeValue("set"))
					&& String.valueOf(year).equals(message.attributeValue("year"))
					&& ("".equals(to) || String.valueOf(operatorGuId).equals(to))
					&& (!authOnly || "1".equals(message.attributeValue("auth")))
					&& (from == null || date.compareTo(from) >= fromCompare) && (until == null || date.compareTo(until) <= 0)) {
				String guId = message.attributeValue("guId");
				result.addElement("message").addAttribute("guId", guId).addAttribute("date", date)
						.addAttribute("title", message.attributeValue("title"))
						.addAttribute("readed", readMessages.contains(guId + "@" + operatorGuId) ? "1" : "0");
			}
		}
		return result.asXML();
	}

	public synchronized String getAuthMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId) {
		return messages(appGuId, year, setId, operatorGuId, true, null, 0, null);
	}

	public synchronized String getMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId) {
		return messages(appGuId, year, setId, operatorGuId, false, null, 0, null);
	}

	/** The messages dated from beginDate to endDate, both included. */
	public synchronized String getMessages(Long appGuId, Integer year, Integer setId, Long operatorGuId,
			String beginDate, String endDate) {
		return messages(appGuId, year, setId, operatorGuId, false, beginDate, 0, endDate);
	}

	public synchronized void saveMessageReaded(Long appGuId, Integer year, Integer setId, Long operatorGuId,
			Long messageGuId) {
		readMessages.add(messageGuId + "@" + operatorGuId);
	}

	public synchronized String getMessageContent(Long messageGuId) {
		Element message = find("message", "guId", messageGuId);
		return message == null ? null : message.attributeValue("content");
	}

	/** The messages that came after lastCheckDate, up to currentDate. */
	public synchronized String checkNewestMessage(Long appGuId, Integer year, Integer setId, Long operatorGuId,
			String lastCheckDate, String currentDate) {
		return messages(appGuId, year, setId, operatorGuId, false, lastCheckDate, 1, currentDate);
	}

	public synchronized Object[] getAttachment(Long attachmentGuId) {
		Element attachment = (Element) data.selectSingleNode("message/attachment[@guId='" + attachmentGuId + "']");
		if (attachment == null) {
			return null;
		}
		try {
			return new Object[] { attachment.attributeValue("fileName"), attachment.attributeValue("content").getBytes("UTF-8") };
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
