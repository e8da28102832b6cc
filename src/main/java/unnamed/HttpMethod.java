/*
 * Names the two request verbs, POST and GET.
 */
package unnamed;

public enum HttpMethod {
    POST,GET;
}
