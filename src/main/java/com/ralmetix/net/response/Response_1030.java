/*
 * Holds the body of a response: VipCard and SignCard state, a list of charge items and a list of
 * rules. Charge items are stored only through setChargeItems, which first drops those with
 * itemType 2. A charge item can be copied with its constructor, which gives the copy
 * itemTypeClient 1.
 */
package com.ralmetix.net.response;

import java.util.ArrayList;

public class Response_1030
{
    public Response_1030_VipCard VipCard;

    public Response_1030_SignCard SignCard;

    /**
     * Private, so it is set only through setChargeItems. It stays null until that is called.
     */
    private ArrayList<Response_1030_ChargeItem> ChargeItems;

    public ArrayList<Response_1030_Rule> Rules;
    
    public static class Response_1030_VipCard
    {
        public boolean IsBuyVip;
        public String ExpireDate;
    }
    
    public static class Response_1030_SignCard
    {
        public boolean HasMonthCard;
        public String ExpireDate;
    }
    
    public static class Response_1030_ChargeItem
    {
        public int NeedMoney;
        public String Title;
        public String SubTitle;
        public String Tip;
        public String ItemId;
        public String ShopItem;
        public int ShowCorner;
        public int itemType;
        
        public int isChoose;
        public boolean isRight;
        public int itemTypeClient =0;
        // 定义一个拷贝构造函数
        public Response_1030_ChargeItem(Response_1030_ChargeItem item)
        {
        	// isChoose and isRight are not copied and keep their defaults. itemTypeClient is set
        	// to 1 rather than copied, where a new empty item has 0.
        	this.NeedMoney = item.NeedMoney;
        	this.Title = item.Title;
        	this.SubTitle = item.SubTitle;
        	this.Tip = item.Tip;
        	this.ItemId = item.ItemId;
        	this.ShopItem = item.ShopItem;
        	this.ShowCorner = item.ShowCorner;
        	this.itemType = item.itemType;
        	this.itemTypeClient = 1;			
		}
        public Response_1030_ChargeItem()
        {
        	
        }
    }
    
    public static class Response_1030_Rule
    {
        public String Title;
        public String Content;        
    }
    
    public void setChargeItems(ArrayList<Response_1030_ChargeItem> items)
    {
    	// 去掉 itemType 为 2 的项
    	for ( int i = items.size() - 1;  i >= 0; i--)
    	{
    		// Walking from the end means a removal does not shift the indexes not yet visited. For
    		// itemTypes [2, 1, 2], index 2 goes, index 1 stays and index 0 goes, leaving [1].
    		int itemType = items.get(i).itemType;
    		if ( itemType == 2)
    		{
    			items.remove(i);    			
    		}
    	}
    	// Stores the caller's own list, already shortened in place, so the caller sees the
    	// removals too.
    	ChargeItems = items;    	
    	
    }
    
    public ArrayList<Response_1030_ChargeItem> getChargeItems()
    {
    	return ChargeItems;
    }
    
}
