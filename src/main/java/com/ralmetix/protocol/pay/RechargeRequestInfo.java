/*
 * Builds the recharge request: its content is a RechargeRequestContent and its action id is
 * 120007. toString joins the payment fields as comma-separated name:value pairs and passes them to
 * ParamFormatter with a comma separator. It returns null if that fails.
 */
package com.ralmetix.protocol.pay;

import com.ralmetix.format.ParamFormatter;
import com.ralmetix.protocol.base.BaseRequestInfo;

public class RechargeRequestInfo extends BaseRequestInfo
{
	public RechargeRequestInfo()
	{
		super();
		// The content exists from construction, and its Amount starts at 50.0 until set.
		requestContent = new RechargeRequestContent();
		// The id is set on both the request and its header, with the same value.
		actionId = 120007;
		header.actionId = 120007;
	}
	public class RechargeRequestContent extends RequestContent
	{
		private static final long serialVersionUID = 1L;
		
		/** 充值的金额 */
		public double Amount = 50.0;  
		
		@Override
		public String toString()
		{
			try {
				StringBuffer sb = new StringBuffer(
						"PayType:"
								+ PayType
								+ ",PayId:"
								+ PayId
								+ ",UserID:"
								+ UserID
								+ ",UserName:"
								+ UserName
								+ ",Amount:"
								+ Amount
								+ ",CardNumber:"
								+ CardNumber
								+ ",CardPassword:"
                                + CardPassword + ",PhoneNumber:"
								+ PhoneNumber
								+ ",BankCode:"
								+ BankCode);

                return ParamFormatter.format(sb.toString(), ",").toString();

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	};
}
