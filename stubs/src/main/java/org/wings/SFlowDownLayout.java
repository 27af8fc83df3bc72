/*
 * Stand-in for the wingS web toolkit (org.wings), which no registry serves. Written from the
 * callers in 020_view only; it keeps the state they rely on and renders no HTML.
 */
package org.wings;

/**
 * Places the components one below the other, in the order of the container.
 */
public class SFlowDownLayout extends SFlowLayout {
}
