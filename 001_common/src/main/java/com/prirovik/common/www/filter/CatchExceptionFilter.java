/*
 * Runs the rest of the filter chain and turns any throwable that escapes it into an XML error
 * document written to the response in GBK. BusinessException and BusinessServletException count as
 * business errors: their own message and their relogin, refresh and popup flags are written. Any
 * other throwable is a system error, with a fixed message and flags 0, 0, 1. The description
 * element holds the message of the exception and of each cause in turn.
 */
package com.prirovik.common.www.filter;

import com.prirovik.common.exception.BusinessException;
import com.prirovik.common.exception.BusinessServletException;
import com.prirovik.common.www.XmlPrintWriter;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title: 系统异常处理的捕捉器</p>
 */
public class CatchExceptionFilter implements Filter
{
  private static Log log = LogFactory.getLog(CatchExceptionFilter.class);
  /**
   * Type codes passed to getExceptionXml. They choose which message is used and which source
   * supplies the flags.
   */
  private static final int EXCEPTION_TYPE_BUSINESS = 0;
  private static final int EXCEPTION_TYPE_SYSTEM = 1;

  public void destroy()
  {
  }

  /**
   * 异常分为两类<br>
   * 一类是业务异常,包括BusinessException和BusinessServletException<br>
   * 二类是系统异常,这里就是说一般的异常
   */
  public void doFilter(ServletRequest request, ServletResponse response,
                       FilterChain chain) throws IOException, ServletException
  {
    try
    {
      chain.doFilter(request, response);
    }
    catch(BusinessException be)
    {
      // The three handlers differ only in the type code they pass.
      be.printStackTrace();
      log.error(be);
      // Reset clears buffered output and headers so the XML is not mixed with a partial page. Once
      // the response is committed, reset is not allowed, and the XML follows whatever was already
      // sent.
      if(!response.isCommitted())
      {
        response.reset();
      }
      response.setContentType("text/html;charset=GBK");
      XmlPrintWriter out = new XmlPrintWriter(response.getWriter());
      getExceptionXml(be, EXCEPTION_TYPE_BUSINESS, out);
      out.flush();
      out.close();
    }
    catch(BusinessServletException bse)
    {
      bse.printStackTrace();
      log.error(bse);
      if(!response.isCommitted())
      {
        response.reset();
      }
      response.setContentType("text/html;charset=GBK");
      XmlPrintWriter out = new XmlPrintWriter(response.getWriter());
      getExceptionXml(bse, EXCEPTION_TYPE_BUSINESS, out);
      out.flush();
      out.close();
    }
    catch(Throwable t)
    {
      t.printStackTrace();
      log.error(t);
      if(!response.isCommitted())
      {
        response.reset();
      }
      response.setContentType("text/html;charset=GBK");
      XmlPrintWriter out = new XmlPrintWriter(response.getWriter());
      getExceptionXml(t, EXCEPTION_TYPE_SYSTEM, out);
      out.flush();
      out.close();
    }
  }

  /**
   * 把异常信息转换为xml格式写到流中
   * @param e 异常信息
   * @param type 异常类型: 0 业务异常 1系统异常
   * @param out XML流
   */
  private void getExceptionXml(Throwable e, int type, XmlPrintWriter out)
  {
    out.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
    if(e != null)
    {
      if (type == EXCEPTION_TYPE_BUSINESS)
      {
        // The message is escaped because it sits inside a CDATA section.
        out.append("<exception><msg><![CDATA[").append(escapeCData(e.getMessage())).append(
          "]]></msg>");
      }
      else
      {
        out.append("<exception><msg><![CDATA[").append("系统错误").append(
            "]]></msg>");
      }
      out.append("<description><![CDATA[");
     
      // Writes straight into out, so the whole cause chain ends up inside the description CDATA.
      getDescription(e, out);
      out.append("]]></description>");

      // Business-type flags come from the exception itself. In this filter, type 0 is only passed
      // together with one of the two classes checked below.
      if(type == EXCEPTION_TYPE_BUSINESS)
      {
        if (e instanceof BusinessException)
        {
          BusinessException businessException = (BusinessException) e;
          // Each boolean flag is written as 1 or 0.
          out.append("<relogin>").append(businessException.isRelogin()?1:0).append("</relogin>");
          out.append("<refresh>").append(businessException.isRefresh()?1:0).append("</refresh>");
          out.append("<popup>").append(businessException.isPopup()?1:0).append("</popup>");
        }
        else if (e instanceof BusinessServletException)
        {
          BusinessServletException businessServletException = (BusinessServletException) e;
          out.append("<relogin>").append(businessServletException.isRelogin()?1:0).append("</relogin>");
          out.append("<refresh>").append(businessServletException.isRefresh()?1:0).append("</refresh>");
          out.append("<popup>").append(businessServletException.isPopup()?1:0).append("</popup>");
        }
      }
    }
    else
    {
      out.append("<exception><msg><![CDATA[").append("系统错误").append(
          "]]></msg>").append("<description><![[CDATA[").append("系统无法获取错误原因及详细信息").append(
          "]]></description>");
    }
    // 业务异常已经输出了自己的标志
    if (e == null || type != EXCEPTION_TYPE_BUSINESS)
    {
      out.append("<relogin>0</relogin>");
      out.append("<refresh>0</refresh>");
      out.append("<popup>1</popup>");
    }
    out.append("</exception>");
  }

  private String escapeCData(String text)
  {
    if (text == null)
    {
      return null;
    }
    // A "]]>" inside the text would end the CDATA early, so it is split across two sections. For
    // example, "a]]>b" becomes "a]]]]><![CDATA[>b", which reads back as "a]]>b".
    return text.replace("]]>", "]]]]><![CDATA[>");
  }

  /**
   * Recurses through getCause. For an outer message "A" with cause "B", it writes "A\n原因：\n\tB".
   */
  private String getDescription(Throwable e, XmlPrintWriter out){
    out.append(escapeCData(e.getMessage()));
    if(e.getCause() != null)
    {
      out.append("\n原因：\n\t");
      getDescription(e.getCause(), out);
    }
    return out.toString();
  }
  public void init(FilterConfig filterConfig) throws ServletException
  {
  }

}
