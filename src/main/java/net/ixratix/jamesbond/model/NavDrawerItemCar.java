package net.ixratix.jamesbond.model;

/** Placeholder for car entries of the left drawer; MenuUtama only keeps an empty list of them. */
public class NavDrawerItemCar {
}
