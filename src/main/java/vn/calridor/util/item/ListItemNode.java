package vn.calridor.util.item;

/**
 * A list of items of the product; no caller loads one.
 */
public class ListItemNode {
}
