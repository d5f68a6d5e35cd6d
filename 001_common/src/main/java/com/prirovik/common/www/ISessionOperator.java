package com.prirovik.common.www;

import com.prirovik.common.dto.OperatorDTO;

import javax.servlet.http.HttpSession;

public interface ISessionOperator {
	
	public void excute(HttpSession session, OperatorDTO operatorDto);
	
	/**
	 * 切换年度后执行的操作
	 * 
	 * @param session
	 * @param operatorDto
	 * @param oldYear
	 * @param year
	 */
	public void excuteByChangeYear(HttpSession session, OperatorDTO operatorDto, Integer oldYear, Integer year);

}
