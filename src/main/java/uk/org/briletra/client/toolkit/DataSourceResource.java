package uk.org.briletra.client.toolkit;

/**
 * A resource held for a client toolkit data source, handed in by the caller.
 */
public interface DataSourceResource {
  /**
   * Releases the resource.
   * 
   * @throws Exception
   *          if the resource cannot be released.
   */
  void destroy() throws Exception;
}
