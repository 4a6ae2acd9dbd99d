/*
 * One service item: a numeric id with title and info text.
 */
package com.dallavan.community.pub.model.app.familydoc;

import java.io.Serializable;

public class ServiceItemVo implements Serializable{
    public long id;
    public String title;
    public String info;
}
