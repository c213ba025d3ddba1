/*
 * Serializable value object for one saved order: its remark, database id, timestamp text and
 * product lines, which CortinaOfflineOrder.fetchOrders fills through addProduct.
 */
package nl.welnonix.cortina;

import java.io.Serializable;
import java.util.ArrayList;

public class CortinaOrder implements Serializable {
    private String remark;
    private int id;
    private String datetime;
    private ArrayList<CortinaSavedProduct> products;

    /**
     * Leaves every field unset, products included, so getProducts returns null for an order built
     * this way.
     */
    public CortinaOrder() {

    }
    public CortinaOrder(String remark, int id, String datetime) {
        this.remark = remark;
        this.id = id;
        this.datetime = datetime;
        this.products = new ArrayList<CortinaSavedProduct>();
    }
    /**
     * Returns the live list, so changes made by the caller show up in this order.
     */
    public ArrayList<CortinaSavedProduct> getProducts() {
        return products;
    }
    public String getRemark() {
        return remark;
    }
    public int getId() {
        return id;
    }
    public String getDatetime() {
        return datetime;
    }
    public void setId(int id) {
        this.id = id;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public void addProduct(CortinaSavedProduct product) {
        this.products.add(product);
    }
}
