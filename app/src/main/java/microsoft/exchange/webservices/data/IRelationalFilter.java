/*
 * Search filter kind that new_SearchFilter_SearchFilterCollection accepts.
 */
package microsoft.exchange.webservices.data;

public interface IRelationalFilter extends ISearchFilter {
}
