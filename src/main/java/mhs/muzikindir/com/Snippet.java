/*
 * Empty program entry point: main takes arguments and does nothing.
 */
package mhs.muzikindir.com;

public class Snippet {

    public static void main(String[] args) {
        
    }
}
