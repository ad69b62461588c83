package uk.org.briletra.client.toolkit;

/**
 * A resource held for one client toolkit request, handed in by the caller.
 */
public interface RequestResource {
  /**
   * Releases the resource.
   * 
   * @throws Exception
   *          if the resource cannot be released.
   */
  void destroy() throws Exception;
}
