/*
 * Autodiscover service that shares the credential, URL and version settings and asks for named
 * settings of a user's SMTP address.
 */
package microsoft.exchange.webservices.data.autodiscover;

import microsoft.exchange.webservices.data.IExchangeServiceBase;
import microsoft.exchange.webservices.data.UserSettingName;

public interface IAutodiscoverService extends IExchangeServiceBase {

	IGetUserSettingsResponse getUserSettings(String userSmtpAddress, UserSettingName... userSettingNames) throws Exception;
}
