/*
 * Holds one saved order line, its sku, text, quantity and price, set only in the constructor; it
 * is Serializable so it can be serialized along with the CortinaOrder that holds it.
 */
package nl.welnonix.cortina;

import java.io.Serializable;

public class CortinaSavedProduct implements Serializable
{
    private String sku;
    private String text;
    private int qty;
    private double price;

    public CortinaSavedProduct(String sku, String text, int qty,double price)
    {
        this.sku = sku;
        this.text = text;
        this.qty = qty;
        this.price = price;
    }

    public String getSku() {return this.sku;}
    public String getText()
    {
        return this.text;
    }

    public int getQty()
    {
        return this.qty;
    }

    public double getPrice(){return this.price;}

}
