/*
 * Static steps for turning a composed message into an outgoing SMTP message: building parameters,
 * adding delivery-report and read-receipt headers, and saving the message to a temp file. Those
 * steps modify the ComposeState, since the message id and saved file path are stored back on it.
 */
package com.elmelia.checks;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.receipts.DispositionReports;
import com.sun.mail.smtp.SMTPMessage;

import java.io.FileNotFoundException;
import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.internet.AddressException;
import javax.mail.internet.MimeMessage;

public class SmtpUtils {
	/**
	 * Non-breaking spaces (U+00A0) in the plain text become ordinary spaces, and both parts are
	 * set to the utf-8 charset, held in each pair's second value.
	 */
	public static OutgoingParams buildMessage(ComposeState message) {
		OutgoingParams p = new MessageParamsBuilder().createParams(message);

		if (p.plainPart.first != null) {
			p.plainPart.first = p.plainPart.first.replace('\u00A0', ' ');
		}

		p.htmlPart.second = "utf-8";
		p.plainPart.second = "utf-8";
		return p;
	}

	public static SMTPMessage toSmtpMessage(OutgoingParams p) throws AddressException, MessagingException, IOException {
		return MessageBuilder.build(p);
	}

	/**
	 * An id is generated and persisted only when the message has none yet, so a resend reuses it.
	 * The charset field is the one that holds this id.
	 */
	public static void requestDeliveryReport(ComposeState message, SMTPMessage smtpMessage) throws MessagingException {
		DispositionReports.requestDeliveryStatus(smtpMessage);

		if (message.charset == null) {
			message.charset = AppHelper.generateMessageId();
			AppHelper.getAccountModel().setMessageId(message.id, message.charset);
		}

		Track.me("MessageIds", "SmtpUtils.requestDeliveryReport > setHeader(MessageId, %s)", message.charset);
		AppHelper.setMessageId(smtpMessage, message.charset);
	}

	/**
	 * Returns false on any file or mail error; subtitle then keeps its previous value.
	 */
	public static boolean saveToFile(ComposeState message, MimeMessage smtpMessage) {
		boolean saved = false;
		try {
			message.subtitle = AppHelper.getModelService().saveToTempFile(smtpMessage);
			saved = true;
		} catch (FileNotFoundException e) {
			Track.it(e);
		} catch (MessagingException e) {
			Track.it(e);
		} catch (IOException e) {
			Track.it(e);
		}
		return saved;
	}

	/**
	 * Receipts go to the first entry of toList.
	 */
	public static void requestReadReceipt(ComposeState message, SMTPMessage smtpMessage) throws MessagingException {
		smtpMessage.setHeader("Disposition-Notification-To", message.toList[0]);
	}

}
