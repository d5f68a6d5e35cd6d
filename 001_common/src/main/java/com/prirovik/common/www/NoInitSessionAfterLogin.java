/*
 * Default session operator, used when no custom class is configured: login only prints a notice,
 * and a year change does nothing.
 */
package com.prirovik.common.www;

import com.prirovik.common.dto.OperatorDTO;

import javax.servlet.http.HttpSession;

public class NoInitSessionAfterLogin implements ISessionOperator {

	public void excute(HttpSession session, OperatorDTO operatorDto) {
		System.out.println("No Init Session After Login");
	}


	public void excuteByChangeYear(HttpSession session, OperatorDTO operatorDto, Integer oldYear, Integer year) {
	}

}
